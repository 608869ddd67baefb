package com.dordeno.vivacut.editor.controller;

import android.view.View;

/**
 * Click listener for board view.
 * <p>
 * It will pass click event to board controller.
 */
class BoardClickListener implements View.OnClickListener {

    /**
     * Reference to the EditorBoardController
     */
    private final EditorBoardController boardController;

    /**
     * Constructs a new BoardClickListener with the given EditorBoardController.
     *
     * @param boardController the EditorBoardController to use
     */
    public BoardClickListener(EditorBoardController boardController) {
        this.boardController = boardController;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view the view that was clicked
     */
    @Override
    public void onClick(View view) {
        // Every click is reported to onBlankClick with the clicked view. The listener does not
        // inspect which view it was.
        boardController.onBlankClick(view);
    }
}
