/*
 * Pro-status listener that passes each result unchanged to EditorMainController.onProFlagChanged
 * on the controller given at construction.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import com.dordeno.vivacut.router.iap.IapRouter;

/** @noinspection ALL*/
class ProFlagChangeListener implements IapRouter.ProStatusListener {
    private final EditorMainController controller;

    public ProFlagChangeListener(EditorMainController controller) {
        this.controller = controller;
    }

    @Override
    public void onProResult(boolean isPro) {
        controller.onProFlagChanged(isPro);
    }
}
