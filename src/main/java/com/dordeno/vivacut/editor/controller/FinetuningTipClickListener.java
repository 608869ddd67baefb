package com.dordeno.vivacut.editor.controller;

import android.view.View;

/**
 * Click handler for finetuning tip.
 */
class FinetuningTipClickListener implements View.OnClickListener {
    /**
     * Parent EditorHoverController reference.
     */
    private final EditorHoverController hoverController;

    /**
     * Init with hover controller.
     *
     * @param hoverController parent controller
     */
    public FinetuningTipClickListener(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    /**
     * Click handler for finetuning tip.
     *
     * @param view Clicked view
     */
    @Override
    public void onClick(View view) {
        // Every click is passed with its view to onFinetuningTipClick. The listener adds no
        // filtering or state of its own.
        hoverController.onFinetuningTipClick(view);
    }
}
