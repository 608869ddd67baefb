/*
 * Click listener that forwards each click, with its View, to EditorMainController.onHelpClick on
 * the controller captured at construction.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import android.view.View;

/** @noinspection ALL*/
class HelpClickListener implements View.OnClickListener {
    private final EditorMainController controller;

    public HelpClickListener(EditorMainController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.onHelpClick(view);
    }
}
