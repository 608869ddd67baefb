package com.dordeno.vivacut.editor.controller;

import android.view.View;

/**
 * Click handler class for gear tip.
 */
class GearTipClickListener implements View.OnClickListener {

    /**
     * Parent EditorHoverController reference.
     */
    private final EditorHoverController hoverController;

    /**
     * Init with hover controller.
     *
     * @param hoverController parent controller
     */
    public GearTipClickListener(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    /**
     * Click handler for gear tip.
     *
     * @param view Clicked view
     */
    @Override
    public void onClick(View view) {
        // Every click is passed with its view to onGearTipClick. The listener adds no filtering or
        // state of its own.
        hoverController.onGearTipClick(view);
    }
}
