/*
 * MediaPlayer completion listener that passes the finished player to onPlaybackComplete of the
 * fragment it was built with, which it keeps referenced.
 */
package com.dordeno.vivacut.editor.export;

import android.media.MediaPlayer;

class ExportCompletionListener implements MediaPlayer.OnCompletionListener {

    private final VideoExportFragment fragment;

    public ExportCompletionListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        fragment.onPlaybackComplete(mediaPlayer);
    }
}
