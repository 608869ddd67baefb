/*
 * Click listener that forwards each click, with its View, to EditorMainController.onCancelClick on
 * the controller given at construction.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import android.view.View;

/** @noinspection ALL*/
class CancelClickListener implements View.OnClickListener {
    private final EditorMainController controller;

    public CancelClickListener(EditorMainController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.onCancelClick(view);
    }
}
