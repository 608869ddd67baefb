/*
 * Forwards each engine command event, unchanged, to the board controller's handleGroupOperation;
 * the listener keeps no state besides the controller reference.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;


class BoardEventListener implements EngineEventListener {
    private final EditorBoardController boardController;

    public BoardEventListener(EditorBoardController boardController) {
        this.boardController = boardController;
    }

    @Override
    public void onEvent(CommandEvent eng) {
        boardController.handleGroupOperation(eng);
    }
}
