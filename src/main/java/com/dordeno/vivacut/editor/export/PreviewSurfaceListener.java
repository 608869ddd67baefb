/*
 * Links the preview TextureView's surface to the fragment's MediaPlayer through the shared
 * mSurface field. When the texture becomes available, it wraps it in a Surface and attaches that
 * to any existing player. preparePlayer also reads mSurface, so whichever happens second, surface
 * or player, completes the link. When the texture is destroyed, playing video is paused, the cover
 * and play icon come back, and the surface is detached from the player and released.
 */
package com.dordeno.vivacut.editor.export;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

class PreviewSurfaceListener implements TextureView.SurfaceTextureListener {
    final VideoExportFragment fragment;

    PreviewSurfaceListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        fragment.mSurface = new Surface(surface);
        if (fragment.mediaPlayer != null) {
            fragment.mediaPlayer.setSurface(fragment.mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (fragment.mediaPlayer != null && fragment.mediaPlayer.isPlaying()) {
            fragment.mediaPlayer.pause();
            fragment.coverImage.setVisibility(View.VISIBLE);
            fragment.playIcon.setVisibility(View.VISIBLE);
        }
        if (fragment.mSurface != null) {
            if (fragment.mediaPlayer != null) {
                fragment.mediaPlayer.setSurface(null);
            }
            fragment.mSurface.release();
            fragment.mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself once this callback
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
}
