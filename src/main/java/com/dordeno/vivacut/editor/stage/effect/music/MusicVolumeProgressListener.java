/*
 * Sends the seek bar's change events to the board as they happen; preview events are ignored.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class MusicVolumeProgressListener implements CustomSeekbarPop.PreviewListener {

    private final MusicVolumeBoard board;

    public MusicVolumeProgressListener(MusicVolumeBoard board) {
        this.board = board;
    }

    @Override
    public void onPreview(float value) {
    }

    @Override
    public void onChanged(float value, boolean isFromUser) {
        board.onProgressChanged(value, isFromUser);
    }
}
