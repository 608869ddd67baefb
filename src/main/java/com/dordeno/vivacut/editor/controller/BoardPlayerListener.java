package com.dordeno.vivacut.editor.controller;

import com.dordeno.xiaoying.base.event.listener.PlaybackStateListener;
import com.dordeno.xiaoying.base.event.model.CommandEvent;

class BoardPlayerListener implements PlaybackStateListener {
    private final EditorBoardController boardController;

    public BoardPlayerListener(EditorBoardController boardController) {
        this.boardController = boardController;
    }

    @Override
    public void onEvent(CommandEvent event) {
        // Playback state events go unchanged to the board controller's handler.
        boardController.handlePlaybackState(event);
    }

}
