/*
 * Runnable that calls EditorMainController.layoutDraftGuide with the layout params captured at
 * construction; the params are held by reference, so edits made to them before run() are applied.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import android.widget.RelativeLayout;

/** @noinspection ALL*/
class LayoutParamsRunnable implements Runnable {
    private final EditorMainController controller;
    private final RelativeLayout.LayoutParams params;

    public LayoutParamsRunnable(EditorMainController controller, RelativeLayout.LayoutParams params) {
        this.controller = controller;
        this.params = params;
    }

    @Override
    public void run() {
        controller.layoutDraftGuide(params);
    }
}
