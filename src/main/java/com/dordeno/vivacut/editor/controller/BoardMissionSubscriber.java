/*
 * Emits nothing itself, so what subscribers receive depends entirely on how the board controller
 * uses the emitter of each new subscription.
 */
package com.dordeno.vivacut.editor.controller;

// Passes the emitter to the board controller on subscribe.
class BoardMissionSubscriber implements io.reactivex.ObservableOnSubscribe {
    private final EditorBoardController boardController;

    public BoardMissionSubscriber(EditorBoardController boardController) {
        this.boardController = boardController;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) throws Exception {
        boardController.setViewEmitter(emitter);
    }
}
