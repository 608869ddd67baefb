/*
 * MediaPlayer prepared listener that passes the ready player to resetPlayer of the fragment it was
 * constructed with.
 */
package com.dordeno.vivacut.editor.export;

import android.media.MediaPlayer;

class ExportPreparedListener implements MediaPlayer.OnPreparedListener {

    private final VideoExportFragment fragment;

    public ExportPreparedListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        fragment.resetPlayer(mediaPlayer);
    }
}
