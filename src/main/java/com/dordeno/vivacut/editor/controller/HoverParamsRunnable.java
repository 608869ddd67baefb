package com.dordeno.vivacut.editor.controller;

import android.widget.RelativeLayout;

/**
 * Runnable for positioning the draft tip.
 */
class HoverParamsRunnable implements Runnable {

    /**
     * Parent EditorHoverController reference.
     */
    private final EditorHoverController hoverController;

    /**
     * LayoutParams to position.
     */
    private final RelativeLayout.LayoutParams layoutParams;

    /**
     * Init with hover controller and layout params.
     *
     * @param hoverController parent controller
     * @param layoutParams    layout params
     */
    public HoverParamsRunnable(EditorHoverController hoverController, RelativeLayout.LayoutParams layoutParams) {
        this.hoverController = hoverController;
        this.layoutParams = layoutParams;
    }

    /**
     * Call positionDraftTip.
     */
    @Override
    public void run() {
        // The params are held by reference, so any change made to them before run executes is what
        // positionDraftTip receives.
        hoverController.positionDraftTip(layoutParams);
    }
}
