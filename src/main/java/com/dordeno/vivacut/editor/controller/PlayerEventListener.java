package com.dordeno.vivacut.editor.controller;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;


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
        playerController.onEngineStateChanged(info);
    }
}
