package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.router.iap.IapRouter;

/**
 * Helper class to handle Pro status.
 * <p>
 * This class implements IapRouter.ProStatusListener interface
 * and forwards the status to the hover view callback.
 */
class HoverViewProStatusListener implements IapRouter.ProStatusListener {

    /**
     * The HoverViewCallback instance.
     */
    private final EditorHoverController.HoverViewCallback callback;

    /**
     * Constructs a HoverViewProStatusListener with the given HoverViewCallback instance.
     *
     * @param callback The HoverViewCallback instance.
     */
    public HoverViewProStatusListener(EditorHoverController.HoverViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Notified with the Pro status.
     *
     * @param hasPro Pro status.
     */
    @Override
    public void onProStatus(boolean hasPro) {
        // Forwards to the callback rather than to the controller directly. The status is passed
        // unchanged on every notification, including repeats.
        callback.onProStatusRefresh(hasPro);
    }
}
