/*
 * Runnable that captures a controller and a Context at construction and calls
 * controller.showDraftPanel(context) when run, so the call can be deferred with the Context fixed
 * at creation time.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import android.content.Context;

/** @noinspection ALL*/
class ContextRunnable implements Runnable {
    private final EditorMainController controller;
    private final Context context;

    public ContextRunnable(EditorMainController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void run() {
        controller.showDraftPanel(context);
    }
}
