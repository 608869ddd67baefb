/*
 * Runnable that calls EditorMainController.updateDraftMiddle with the RelativeLayout captured at
 * construction, deferring the update until run() is invoked.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import android.widget.RelativeLayout;

/** @noinspection ALL*/
class LayoutRunnable implements Runnable {
    private final EditorMainController controller;
    private final RelativeLayout layout;

    public LayoutRunnable(EditorMainController controller, RelativeLayout layout) {
        this.controller = controller;
        this.layout = layout;
    }

    @Override
    public void run() {
        controller.updateDraftMiddle(layout);
    }
}
