package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.router.iap.IapRouter;

/**
 * Forwards the pro status to the hover controller.
 */
class VipRefreshListener implements IapRouter.ProStatusListener {

    /**
     * Parent EditorHoverController reference.
     */
    private final EditorHoverController hoverController;

    /**
     * Init with hover controller.
     *
     * @param hoverController parent controller
     */
    public VipRefreshListener(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    /**
     * Pro status callback.
     *
     * @param hasPro pro status
     */
    @Override
    public void onProStatus(boolean hasPro) {
        // Goes to onVipRefresh, not onVipStatusRefresh. Swapping the two similar listeners would
        // change which handler runs.
        hoverController.onVipRefresh(hasPro);
    }
}
