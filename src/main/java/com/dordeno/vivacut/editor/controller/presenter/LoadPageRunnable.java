/*
 * Runnable whose only action is calling EditorMainController.exportWithLastType on the controller
 * captured at construction.
 */
package com.dordeno.vivacut.editor.controller.presenter;

/** @noinspection ALL*/
class LoadPageRunnable implements Runnable {
    private final EditorMainController controller;

    public LoadPageRunnable(EditorMainController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.exportWithLastType();
    }
}
