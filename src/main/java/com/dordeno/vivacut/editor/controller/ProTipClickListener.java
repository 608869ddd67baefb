package com.dordeno.vivacut.editor.controller;

import android.view.View;

/**
 * Click handler for pro tip.
 */
class ProTipClickListener implements View.OnClickListener {

    /**
     * Parent EditorHoverController reference
     */
    private final EditorHoverController hoverController;

    /**
     * Init with hover controller
     *
     * @param hoverController controller
     */
    public ProTipClickListener(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    /**
     * Click handler for pro tip
     *
     * @param view Clicked view
     */
    @Override
    public void onClick(View view) {
        // Every click is passed with its view to onProTipClick. The listener adds no filtering or
        // state of its own.
        hoverController.onProTipClick(view);
    }
}
