/*
 * Click listener that passes the clicked view to the hover controller's onCrossTipClose. The
 * controller reference fixed at construction is its only state.
 */
package com.dordeno.vivacut.editor.controller;

import android.view.View;

class HoverClickListener3 implements View.OnClickListener {
    private final EditorHoverController hoverController;

    public HoverClickListener3(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    @Override
    public void onClick(View view) {
        hoverController.onCrossTipClose(view);
    }
}
