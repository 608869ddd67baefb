/*
 * Click listener that passes every click, with the clicked view, straight to the controller's
 * onKeyframeAnimClick. It holds no state beyond the controller reference.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import android.view.View;

class KeyframeAnimClickForwarder implements View.OnClickListener {
    private final EditorMainController controller;

    public KeyframeAnimClickForwarder(EditorMainController instance) {
        this.controller = instance;
    }

    @Override
    public void onClick(View view) {
// Forward click event to controller method onKeyframeAnimClick
        controller.onKeyframeAnimClick(view);
    }
}
