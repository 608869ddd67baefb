package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.editor.controller.listener.IndexListener;

/**
 * Index adapter for board
 */
class BoardIndexAdapter implements IndexListener {

    /**
     * EditorBoardController reference
     */
    private final EditorBoardController boardController;

    /**
     * Init with board controller
     *
     * @param boardController EditorBoardController
     */
    public BoardIndexAdapter(EditorBoardController boardController) {
        this.boardController = boardController;
    }

    /**
     * Index changed handler
     *
     * @param pos new index
     */
    @Override
    public void onIndexChanged(int pos) {
        // Every template index change reported to this adapter is handled by the board as an undo
        // or redo position.
        boardController.handleUndoRedo(pos);
    }
}
