package com.dordeno.vivacut.editor.controller;

import android.view.View;

/**
 * Click handler for draft tip click.
 */
class DraftTipClickListener implements View.OnClickListener {

    /**
     * Parent EditorHoverController reference.
     */
    private final EditorHoverController hoverController;

    /**
     * Init with hover controller.
     *
     * @param hoverController parent controller
     */
    public DraftTipClickListener(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    /**
     * Click handler for draft tip.
     *
     * @param view Clicked view
     */
    @Override
    public void onClick(View view) {
        // Every click on the attached view goes unchanged to the controller. This listener keeps
        // no state of its own.
        hoverController.onDraftTipClick(view);
    }
}
