package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.router.iap.IapRouter;

/**
 * Forwards the pro status to the hover controller.
 */
class HoverProStatusListener implements IapRouter.ProStatusListener {

    /**
     * EditorHoverController reference
     */
    private final EditorHoverController hoverController;

    /**
     * Init with hover controller
     *
     * @param hoverController controller
     */
    public HoverProStatusListener(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    /**
     * Notified with the pro status.
     *
     * @param hasPro pro status
     */
    @Override
    public void onProStatus(boolean hasPro) {
        // Goes to handleProStatus on every notification. A repeated callback calls the handler
        // again with the same value.
        hoverController.handleProStatus(hasPro);
    }
}
