package com.dordeno.vivacut.editor.stage.effect.music;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

/**
 * Forwards a finished drag, with its new and last values, to the board.
 */
class MusicVolumeRangeListener implements CustomSeekbarPop.FinishListener {

    private final MusicVolumeBoard board;

    public MusicVolumeRangeListener(MusicVolumeBoard board) {
        this.board = board;
    }

    @Override
    public void onFinished(float progress, float lastProgress, boolean isFromUser) {
        board.onRangeChanged(progress, lastProgress, isFromUser);
    }
}
