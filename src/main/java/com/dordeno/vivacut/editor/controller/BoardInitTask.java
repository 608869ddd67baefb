/*
 * Runnable that calls the stored engine-ready listener's rebuildTimeline when run, so the rebuild
 * happens on whichever thread executes the task.
 */
package com.dordeno.vivacut.editor.controller;

class BoardInitTask implements Runnable {
    private final EditorBoardController.EngineReadyListener boardCallback;

    public BoardInitTask(EditorBoardController.EngineReadyListener boardCallback) {
        this.boardCallback = boardCallback;
    }

    @Override
    public void run() {
        boardCallback.rebuildTimeline();
    }
}
