/*
 * Sends every engine command event to the board controller's handleClipOperation, mirroring
 * BoardEventListener, which routes the same event type to handleGroupOperation instead.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;


class BoardPlayerListener implements EngineEventListener {
    private final EditorBoardController boardController;

    public BoardPlayerListener(EditorBoardController boardController) {
        this.boardController = boardController;
    }

    @Override
    public void onEvent(CommandEvent event) {
        boardController.handleClipOperation(event);
    }

}
