/*
 * Plays one video into a TextureView through the shared VideoPlayer instance, forwards selected
 * player events to a PlayerListener, and resizes the view to fit the video inside the screen. The
 * surface listener wraps the texture in a Surface once it is available and hands it to the player.
 * prepare() defers loading by setting pendingPlay until that surface exists. The usual order is
 * setDataSource, prepare, then play. The constructor and reload register this object's callback on
 * the shared player.
 */
package com.dordeno.vivacut.editor.projecttemplate.preview.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xyvideoplayer.cache.VideoCacheProxy;
import com.dordeno.xyvideoplayer.library.ExoVideoSize;
import com.dordeno.xyvideoplayer.library.PlayerInfo;
import com.dordeno.xyvideoplayer.library.VideoPlayerListener;
import com.dordeno.xyvideoplayer.library.impl.VideoPlayer;

public class TemplatePreviewPlayer {
    /**
     * Holds the path as given for local sources or the cache proxy URL for http/https ones; it
     * stays null until setDataSource runs, and prepare passes it to the player unchanged.
     */
    private String dataSource;
    private Context mContext;
    /**
     * Non-null only between the texture becoming available and being destroyed; prepare checks it
     * to decide whether to defer.
     */
    private Surface mSurface;
    private PlayerListener listener;
    /**
     * Set when prepare runs before a surface exists, and cleared once the surface callback issues
     * the deferred prepare.
     */
    private boolean pendingPlay;
    private TextureView textureView;
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            TemplatePreviewPlayer.this.mSurface = new Surface(surfaceTexture);
            VideoPlayer.getInstance(TemplatePreviewPlayer.this.mContext).setSurface(TemplatePreviewPlayer.this.mSurface);
            // If the player already knows a video size, the view is fitted now, so it gets the
            // right size even when the size was reported before this surface existed.
            ExoVideoSize videoSize = VideoPlayer.getInstance(TemplatePreviewPlayer.this.mContext).getVideoSize();
            if (videoSize != null) {
                ExoVideoSize fitVideoSize = TemplatePreviewPlayer.fitVideoSize(videoSize, new ExoVideoSize(DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight()));
                TemplatePreviewPlayer.this.updateViewSize(fitVideoSize.width, fitVideoSize.height);
            }
            // Playback was requested before the surface existed
            if (TemplatePreviewPlayer.this.pendingPlay) {
                // Only prepare is issued here; onLoading was already sent when prepare() first
                // ran.
                VideoPlayer.getInstance(TemplatePreviewPlayer.this.mContext).prepare(TemplatePreviewPlayer.this.dataSource);
                TemplatePreviewPlayer.this.pendingPlay = false;
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Only the Surface wrapper is released here. Returning true lets the TextureView
            // release the SurfaceTexture itself.
            if (TemplatePreviewPlayer.this.mSurface != null) {
                TemplatePreviewPlayer.this.mSurface.release();
                TemplatePreviewPlayer.this.mSurface = null;
            }
            return true;
        }
    };
    private VideoPlayerListener playerCallback = new VideoPlayerListener() {
        // Time of the last forwarded progress event; it starts at 0, so the first event always
        // passes.
        private long time = 0;

        @Override
        public void onPlayerInfo(PlayerInfo playerInfo) {
        }

        @Override
        public void onSeek(long pos) {
            if (TemplatePreviewPlayer.this.listener != null) {
                TemplatePreviewPlayer.this.listener.onSeek(pos);
            }
        }

        @Override
        public void onReadyChanged(boolean isReady) {
        }

        @Override
        public void onError(Exception exception) {
        }

        @Override
        public void onSeekComplete() {
            // Logs the position after a seek; the PlayerListener is not notified.
            LogUtilsV2.d("play real pos : " + VideoPlayer.getInstance(TemplatePreviewPlayer.this.mContext).getCurrentPosition());
        }

        @Override
        public void onProgress() {
            long currentTimeMillis = System.currentTimeMillis();
            // Forward at most once per second
            if (currentTimeMillis - this.time < 1000) {
                return;
            }
            // Example: events at 1000, 1400 and 2000 ms are forwarded at 1000 and 2000, and the
            // one at 1400 is dropped.
            this.time = currentTimeMillis;
            if (TemplatePreviewPlayer.this.listener != null) {
                TemplatePreviewPlayer.this.listener.onProgress();
            }
        }

        @Override
        public void onBuffering() {
            if (TemplatePreviewPlayer.this.listener != null) {
                TemplatePreviewPlayer.this.listener.onBuffering();
            }
        }

        @Override
        public void onCompleted() {
            if (TemplatePreviewPlayer.this.listener != null) {
                TemplatePreviewPlayer.this.listener.onCompleted();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int rotation, float ratio) {
            // The size is fitted against the full screen dimensions, not against the view's
            // parent.
            ExoVideoSize screenSize = new ExoVideoSize(DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight());
            ExoVideoSize fitVideoSize = TemplatePreviewPlayer.fitVideoSize(new ExoVideoSize(width, height), screenSize);
            TemplatePreviewPlayer.this.updateViewSize(fitVideoSize.width, fitVideoSize.height);
        }

        @Override
        public void onPaused() {
            if (TemplatePreviewPlayer.this.listener != null) {
                TemplatePreviewPlayer.this.listener.onPause();
            }
        }

        @Override
        public void onStarted() {
            if (TemplatePreviewPlayer.this.listener != null) {
                TemplatePreviewPlayer.this.listener.onStart();
            }
        }

        @Override
        public void onReset() {
            if (TemplatePreviewPlayer.this.listener != null) {
                TemplatePreviewPlayer.this.listener.onReset();
            }
        }
    };

    public interface PlayerListener {
        void onBuffering();

        void onCompleted();

        void onLoading();

        void onPause();

        void onProgress();

        void onReset();

        void onSeek(long position);

        void onStart();
    }

    public void setListener(PlayerListener playerListener) {
        this.listener = playerListener;
    }

    public TemplatePreviewPlayer(Context context, TextureView textureView) {
        VideoPlayer.getInstance(context).setListener(this.playerCallback);
        this.textureView = textureView;
        textureView.setSurfaceTextureListener(this.surfaceListener);
        this.mContext = context;
    }

    public void setDataSource(String dataSource) {
        String scheme = Uri.parse(dataSource).getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            this.dataSource = dataSource;
        } else {
            this.dataSource = VideoCacheProxy.getInstance().getProxyUrl(dataSource);
        }
    }

    /**
     * Scales the video size to fit inside the bounds while keeping its aspect ratio.
     */
    public static ExoVideoSize fitVideoSize(ExoVideoSize exoVideoSize, ExoVideoSize exoVideoSize2) {
        // Returns the first argument unchanged when either size is null or has a zero dimension,
        // which also avoids dividing by zero.
        if (exoVideoSize != null && exoVideoSize2 != null && exoVideoSize.width != 0 && exoVideoSize.height != 0
                && exoVideoSize2.width != 0 && exoVideoSize2.height != 0) {
            int width = exoVideoSize.width;
            int height = exoVideoSize.height;
            int boundWidth = exoVideoSize2.width;
            int boundHeight = exoVideoSize2.height;
            // This is the width the video would have at full bound height; if it is too wide, the
            // height is derived from the bound width instead. Example: 1920x1080 in 1080x2340
            // gives 4160 > 1080, so the height is 1080*1080/1920 = 607 after truncation, and the
            // result is 1080x607.
            int scaledWidth = width * boundHeight / height;
            if (scaledWidth > boundWidth) {
                boundHeight = height * boundWidth / width;
            } else {
                boundWidth = scaledWidth;
            }
            exoVideoSize = new ExoVideoSize(boundWidth, boundHeight);
        }
        return exoVideoSize;
    }

    /**
     * Edits the view's existing layout params and sets them back so the view lays out again; this
     * requires the TextureView to already have layout params.
     */
    private void updateViewSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = this.textureView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        this.textureView.setLayoutParams(layoutParams);
    }

    /**
     * onLoading fires before the surface check, so the listener sees loading even when playback is
     * deferred.
     */
    public void prepare() {
        PlayerListener playerListener = this.listener;
        if (playerListener != null) {
            playerListener.onLoading();
        }
        if (this.mSurface == null) {
            this.pendingPlay = true;
            return;
        }
        // The surface is attached again before preparing because the player instance is shared.
        VideoPlayer.getInstance(this.mContext).setSurface(this.mSurface);
        VideoPlayer.getInstance(this.mContext).prepare(this.dataSource);
    }

    public void play() {
        VideoPlayer.getInstance(this.mContext).start();
    }

    public void pause() {
        VideoPlayer.getInstance(this.mContext).pause();
    }

    public void reset() {
        VideoPlayer.getInstance(this.mContext).reset();
    }

    /**
     * progress is a percentage of the duration. Example: a duration of 60000 and progress 25 give
     * 60000*25/100 = 15000.
     */
    public void seekTo(int progress) {
        VideoPlayer player = VideoPlayer.getInstance(this.mContext);
        player.seekTo(player.getDuration() * progress / 100L);
    }

    public boolean isPlaying() {
        return VideoPlayer.getInstance(this.mContext).isPlaying();
    }

    /**
     * Registers the callback through the TextureView's context, then prepares and starts. If no
     * surface exists yet, prepare defers while play() is still called at once.
     */
    public void reload() {
        VideoPlayer.getInstance(this.textureView.getContext()).setListener(this.playerCallback);
        prepare();
        play();
    }
}
