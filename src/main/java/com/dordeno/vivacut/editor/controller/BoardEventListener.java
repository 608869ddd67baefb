package com.dordeno.vivacut.editor.controller;

import com.dordeno.xiaoying.base.event.listener.EngineEventListener;
import com.dordeno.xiaoying.base.event.model.CommandEvent;

class BoardEventListener implements EngineEventListener {
    private final EditorBoardController boardController;

    public BoardEventListener(EditorBoardController boardController) {
        this.boardController = boardController;
    }

    @Override
    public void onEvent(CommandEvent eng) {
        // Engine events go unchanged to the board controller. The listener keeps no state.
        boardController.handleEngineEvent(eng);
    }
}
