package com.dordeno.vivacut.editor.controller;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;


/**
 * Event forwarder to player controller.
 */
class PlayerEventForwarder implements EngineEventListener {

    /**
     * Parent EditorPlayerController reference.
     */
    private final EditorPlayerController playerController;

    /**
     * Init with player controller.
     *
     * @param playerController parent controller
     */
    public PlayerEventForwarder(EditorPlayerController playerController) {
        this.playerController = playerController;
    }

    /**
     * Forwards events to player controller.
     *
     * @param event CommandEvent
     */
    @Override
    public void onEvent(CommandEvent event) {
        // Playback state events go to handlePlaybackState, a separate handler from the one the
        // player's engine event listener uses.
        playerController.refreshEngineState(event);
    }
}
