/*
 * Pro-status listener that forwards each result to the onVipFlagChanged method of an
 * EditorMainController.PanelActionListener captured at construction, not to the controller itself.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import com.dordeno.vivacut.router.iap.IapRouter;

/** @noinspection ALL*/
class VipStatusListener implements IapRouter.ProStatusListener {
    private final EditorMainController.PanelActionListener listener;

    public VipStatusListener(EditorMainController.PanelActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProResult(boolean isPro) {
        listener.onVipFlagChanged(isPro);
    }
}
