package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.router.iap.IapRouter;

/**
 * Passes the pro status and mode to the hover controller.
 */
class ExportProStatusListener implements IapRouter.ProStatusListener {

    /**
     * Parent EditorHoverController reference.
     */
    private final EditorHoverController hoverController;

    /**
     * Export mode.
     */
    private final int mode;

    /**
     * Init with hover controller and export mode.
     *
     * @param hoverController parent controller
     * @param mode            export mode
     */
    public ExportProStatusListener(EditorHoverController hoverController, int mode) {
        this.hoverController = hoverController;
        this.mode = mode;
    }

    /**
     * Callback with pro status.
     *
     * @param pro true if pro, false otherwise.
     */
    @Override
    public void onProStatus(boolean pro) {
        // The mode is fixed when the listener is built. Each callback runs maybeExport with it, so
        // a repeated callback calls it again.
        hoverController.maybeExport(mode, pro);
    }
}
