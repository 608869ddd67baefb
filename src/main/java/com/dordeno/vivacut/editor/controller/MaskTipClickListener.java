package com.dordeno.vivacut.editor.controller;

import android.view.View;

/**
 * Click handler for mask tip click.
 */
class MaskTipClickListener implements View.OnClickListener {

    /**
     * Parent EditorHoverController reference.
     */
    private final EditorHoverController hoverController;

    /**
     * Init with hover controller.
     *
     * @param hoverController parent controller
     */
    public MaskTipClickListener(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        // Every click is passed with its view to onMaskTipClick. The listener adds no filtering or
        // state of its own.
        hoverController.onMaskTipClick(view);
    }
}
