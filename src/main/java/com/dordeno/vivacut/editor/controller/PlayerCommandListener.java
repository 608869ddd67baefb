package com.dordeno.vivacut.editor.controller;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;


/**
 * Command event listener class.
 * <p>
 * This class forwards command events to the player controller.
 */
class PlayerCommandListener implements EngineEventListener {

    /**
     * Parent EditorPlayerController reference.
     */
    private final EditorPlayerController playerController;

    /**
     * Init with player controller.
     *
     * @param playerController parent controller
     */
    public PlayerCommandListener(EditorPlayerController playerController) {
        this.playerController = playerController;
    }

    /**
     * Command event handler.
     *
     * @param evt CommandEvent
     */
    @Override
    public void onEvent(CommandEvent evt) {
        // Command events go to handleCommandEvent, separate from the player's engine and playback
        // state handlers, and pass through unchanged.
        playerController.handleCommand(evt);
    }
}
