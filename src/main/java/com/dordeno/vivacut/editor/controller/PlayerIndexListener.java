package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.editor.controller.listener.IndexListener;

/**
 * Index listener for the player.
 * <p>
 * Passes the new index to the player controller.
 */
class PlayerIndexListener implements IndexListener {

    /**
     * Parent EditorPlayerController reference.
     */
    private final EditorPlayerController playerController;

    /**
     * Init with player controller.
     *
     * @param playerController parent player controller
     */
    public PlayerIndexListener(EditorPlayerController playerController) {
        this.playerController = playerController;
    }

    /**
     * Pass the index to the player controller.
     *
     * @param index new index
     */
    @Override
    public void onIndexChanged(int index) {
        // The template index is used directly as the seek target. No conversion between index and
        // player position happens here.
        playerController.seekPlayerPosition(index);
    }
}
