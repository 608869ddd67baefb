/*
 * Pro-status listener that forwards each result to EditorMainController.onProFlagRefresh; it
 * differs from ProFlagChangeListener only in the controller method it calls.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import com.dordeno.vivacut.router.iap.IapRouter;

/** @noinspection ALL*/
class ProFlagRefreshListener implements IapRouter.ProStatusListener {
    private final EditorMainController controller;

    public ProFlagRefreshListener(EditorMainController controller) {
        this.controller = controller;
    }

    @Override
    public void onProResult(boolean isPro) {
        controller.onProFlagRefresh(isPro);
    }
}
