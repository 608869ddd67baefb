package com.dordeno.vivacut.editor.controller;

import com.dordeno.xiaoying.base.event.listener.EngineEventListener;
import com.dordeno.xiaoying.base.event.model.CommandEvent;

/**
 * Player event listener class.
 *
 * <pre>
 * This class forwards events to the player controller.
 * </pre>
 */
class PlayerEventListener implements EngineEventListener {

    private final EditorPlayerController playerController;

    public PlayerEventListener(EditorPlayerController playerController) {
        this.playerController = playerController;
    }

    @Override
    public void onEvent(CommandEvent info) {
        // Engine events are forwarded unchanged to the player controller's handler. This listener
        // keeps no state.
        playerController.handleEngineEvent(info);
    }
}
