package com.dordeno.vivacut.editor.controller;

import android.view.View;

/**
 * Click handler for keyframe tip.
 */
class KeyframeTipClickListener implements View.OnClickListener {

    /**
     * Parent EditorHoverController reference.
     */
    private final EditorHoverController hoverController;

    /**
     * Init with hover controller.
     *
     * @param hoverController parent controller
     */
    public KeyframeTipClickListener(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    /**
     * Click handler for keyframe tip.
     *
     * @param view Clicked view
     */
    @Override
    public void onClick(View view) {
        // Every click is passed with its view to onKeyframeTipClick. The listener adds no
        // filtering or state of its own.
        hoverController.onKeyframeTipClick(view);
    }
}
