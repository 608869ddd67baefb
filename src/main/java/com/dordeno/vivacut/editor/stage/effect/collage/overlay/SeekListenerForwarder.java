package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

/**
 * Relays seek-finish events to the board. onSeekChanged forwards only user-driven ones, with code
 * 2.
 */
class SeekListenerForwarder implements CustomSeekbarPop.FinishListener {
    private final OverlayBoardView board;

    public SeekListenerForwarder(OverlayBoardView board) {
        this.board = board;
    }

    @Override
    public void onFinished(float value1, float value2, boolean value3) {
        board.onSeekChanged(value1, value2, value3);
    }
}
