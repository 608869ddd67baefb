/*
 * Pro-status listener that forwards each result unchanged to EditorMainController.handleProResult
 * on the controller supplied at construction.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import com.dordeno.vivacut.router.iap.IapRouter;

/** @noinspection ALL*/
class ProResultListener implements IapRouter.ProStatusListener {
    private final EditorMainController controller;

    public ProResultListener(EditorMainController controller) {
        this.controller = controller;
    }

    @Override
    public void onProResult(boolean isPro) {
        controller.handleProResult(isPro);
    }
}
