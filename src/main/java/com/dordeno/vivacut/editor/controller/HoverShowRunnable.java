package com.dordeno.vivacut.editor.controller;

import android.widget.RelativeLayout;

/**
 * Runnable that passes a layout to the hover controller.
 */
class HoverShowRunnable implements Runnable {

    /**
     * Parent EditorHoverController reference.
     */
    private final EditorHoverController hoverController;

    /**
     * Layout passed to the controller.
     */
    private final RelativeLayout layout;

    /**
     * Init with hover controller and layout.
     *
     * @param hoverController parent controller
     * @param layout          layout
     */
    public HoverShowRunnable(EditorHoverController hoverController, RelativeLayout layout) {
        this.hoverController = hoverController;
        this.layout = layout;
    }

    /**
     * Call recordMiddle.
     */
    @Override
    public void run() {
        // The layout is captured when the runnable is built, and recordMiddle receives that same
        // reference whenever run executes.
        hoverController.recordMiddle(layout);
    }
}
