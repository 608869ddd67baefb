package com.dordeno.vivacut.editor.controller;

import android.view.View;

/**
 * Duration tip click handler.
 */
class DurationTipClickListener implements View.OnClickListener {

    /**
     * Parent EditorHoverController reference.
     */
    private final EditorHoverController hoverController;

    /**
     * Init handler with hover controller.
     *
     * @param hoverController controller
     */
    public DurationTipClickListener(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    /**
     * Handle duration tip clicks.
     *
     * @param view The clicked view
     */
    @Override
    public void onClick(View view) {
        // Every click is passed with its view to onDurationTipClick. The listener adds no
        // filtering or state of its own.
        hoverController.onDurationTipClick(view);
    }
}
