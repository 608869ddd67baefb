package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.router.iap.IapRouter;

/**
 * Passes the pro status and an index to the callback.
 */
class IndexedProStatusListener implements IapRouter.ProStatusListener {

    /**
     * The callback receiving the status.
     */
    private final EditorHoverController$4 callback;

    /**
     * The index passed to the callback.
     */
    private final int index;

    /**
     * Constructs an IndexedProStatusListener with the specified callback and index.
     *
     * @param callback the callback
     * @param index    the index
     */
    public IndexedProStatusListener(EditorHoverController$4 callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onProStatus(boolean hasPro) {
        // Pairs each pro status with the index captured at construction. handleProResult receives
        // both on every callback.
        callback.handleProResult(index, hasPro);
    }
}
