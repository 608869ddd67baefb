package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.router.iap.IapRouter;

/**
 * Forwards the pro status to the hover controller.
 */
class VipStatusRefreshListener implements IapRouter.ProStatusListener {

    /**
     * Parent EditorHoverController reference.
     */
    private final EditorHoverController hoverController;

    /**
     * Init with hover controller.
     *
     * @param hoverController parent controller
     */
    public VipStatusRefreshListener(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    /**
     * Notified with the pro status.
     *
     * @param hasPro pro status
     */
    @Override
    public void onProStatus(boolean hasPro) {
        // Goes to onVipStatusRefresh. The other pro status listeners here call different
        // controller methods, so they are not interchangeable.
        hoverController.onVipStatusRefresh(hasPro);
    }
}
