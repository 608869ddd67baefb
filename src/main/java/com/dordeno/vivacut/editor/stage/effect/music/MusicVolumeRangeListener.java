package com.dordeno.vivacut.editor.stage.effect.music;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

/**
 * Forwards a finished drag, with its start and end values, to the board.
 */
class MusicVolumeRangeListener implements CustomSeekbarPop.FinishListener {

    private final MusicVolumeBoard board;

    public MusicVolumeRangeListener(MusicVolumeBoard board) {
        this.board = board;
    }

    @Override
    public void onFinished(float newStart, float newEnd, boolean isFromUser) {
        board.onRangeChanged(newStart, newEnd, isFromUser);
    }
}
