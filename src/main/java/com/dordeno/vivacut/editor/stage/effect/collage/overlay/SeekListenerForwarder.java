/*
 * Passes the seek bar's finish event unchanged to OverlayBoardView.onSeekChanged, which reports it
 * with event type 2 when it came from the user.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class SeekListenerForwarder implements CustomSeekbarPop.FinishListener {
    private final OverlayBoardView board;

    public SeekListenerForwarder(OverlayBoardView board) {
        this.board = board;
    }

    @Override
    public void onFinished(float progress, float lastProgress, boolean fromUser) {
        board.onSeekChanged(progress, lastProgress, fromUser);
    }
}
