/*
 * Purchase-result listener that passes the stored requestCode and the pro flag to
 * ExportDialogCallback.onProChecked, which forwards them to the controller's postDelayedExport.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import com.dordeno.vivacut.router.iap.IapRouter;

/** @noinspection ALL*/
class ExportProBuyAdapter implements IapRouter.ProStatusListener {
    private final ExportDialogCallback callback;
    private final int requestCode;

    public ExportProBuyAdapter(ExportDialogCallback callback, int requestCode) {
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public void onProResult(boolean isPro) {
        callback.onProChecked(requestCode, isPro);
    }
}
