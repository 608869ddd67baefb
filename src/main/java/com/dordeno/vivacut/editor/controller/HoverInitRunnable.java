package com.dordeno.vivacut.editor.controller;

import android.content.Context;

/**
 * Runnable for showing the hover view.
 */
class HoverInitRunnable implements Runnable {

    /**
     * Parent EditorHoverController reference.
     */
    private final EditorHoverController hoverController;

    /**
     * Context passed to the controller.
     */
    private final Context context;

    /**
     * Init with hover controller and context.
     *
     * @param hoverController parent controller
     * @param context         context
     */
    public HoverInitRunnable(EditorHoverController hoverController, Context context) {
        this.hoverController = hoverController;
        this.context = context;
    }

    /**
     * Call showHoverView.
     */
    @Override
    public void run() {
        // The context is held until run executes, and showHoverView is called with it at that
        // time, not at construction.
        hoverController.showHoverView(context);
    }
}
