package com.dordeno.vivacut.editor.controller;

import com.dordeno.xiaoying.sdk.editor.action2.EditorEventData;

/**
 * Runnable for syncing player stage.
 * <p>This runnable passes editor event data to the player controller.
 */
class PlayerSyncRunnable implements Runnable {

    /**
     * Parent EditorPlayerController reference.
     */
    private final EditorPlayerController playerController;

    /**
     * EditorEventData for syncing.
     */
    private final EditorEventData eventData;

    /**
     * Init with player controller and event data.
     *
     * @param playerController parent controller
     * @param eventData        editor event data
     */
    public PlayerSyncRunnable(EditorPlayerController playerController, EditorEventData eventData) {
        this.playerController = playerController;
        this.eventData = eventData;
    }

    /**
     * Call doSyncStage.
     */
    @Override
    public void run() {
        // The event data is captured when the runnable is created. doSyncStage receives that
        // object by reference whenever the runnable eventually runs.
        playerController.handleEffectEvent(eventData);
    }
}
