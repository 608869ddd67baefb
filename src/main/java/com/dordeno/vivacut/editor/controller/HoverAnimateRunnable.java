package com.dordeno.vivacut.editor.controller;

import android.widget.RelativeLayout;

/**
 * Runnable for positioning the mask tip.
 */
class HoverAnimateRunnable implements Runnable {

    /**
     * Parent EditorHoverController reference.
     */
    private final EditorHoverController hoverController;

    /**
     * X coordinate.
     */
    private final float startX;

    /**
     * Y coordinate.
     */
    private final float startY;

    /**
     * LayoutParams to position view.
     */
    private final RelativeLayout.LayoutParams layoutParams;

    /**
     * Init with hover controller, coordinates and layout params.
     *
     * @param hoverController parent controller
     * @param startX          x coordinate
     * @param startY          y coordinate
     * @param layoutParams    layout params
     */
    public HoverAnimateRunnable(EditorHoverController hoverController, float startX, float startY,
                                RelativeLayout.LayoutParams layoutParams) {
        this.hoverController = hoverController;
        // Coordinates are copied as primitives, so later changes to the caller's values do not
        // move the start point used in run.
        this.startX = startX;
        this.startY = startY;
        this.layoutParams = layoutParams;
    }

    /**
     * Call positionMaskTip.
     */
    @Override
    public void run() {
        // positionMaskTip gets the start point fixed at construction and the params object as it
        // is when run executes.
        hoverController.positionMaskTip(startX, startY, layoutParams);
    }
}
