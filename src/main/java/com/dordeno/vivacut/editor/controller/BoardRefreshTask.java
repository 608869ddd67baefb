/*
 * Runnable that hides the board controller's hover when run, so the hide can be posted or
 * scheduled rather than called directly.
 */
package com.dordeno.vivacut.editor.controller;

class BoardRefreshTask implements Runnable {
    private final EditorBoardController boardController;

    public BoardRefreshTask(EditorBoardController boardController) {
        this.boardController = boardController;
    }

    @Override
    public void run() {
        boardController.hideHover();
    }
}
