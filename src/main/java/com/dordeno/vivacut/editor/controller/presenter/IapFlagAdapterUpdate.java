/*
 * Pro-status listener that keeps the requestCode given at construction and, when the status
 * arrives, calls EditorMainController.delayExport with that code and the pro flag.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import com.dordeno.vivacut.router.iap.IapRouter;

/** @noinspection ALL*/
class IapFlagAdapterUpdate implements IapRouter.ProStatusListener {
    private final EditorMainController controller;
    private final int requestCode;

    public IapFlagAdapterUpdate(EditorMainController controller, int requestCode) {
        this.controller = controller;
        this.requestCode = requestCode;
    }

    @Override
    public void onProResult(boolean isPro) {
        controller.delayExport(requestCode, isPro);
    }
}
