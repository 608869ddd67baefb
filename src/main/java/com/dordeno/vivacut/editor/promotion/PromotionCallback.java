/*
 * Passes the pro-status result to PromotionManager.onPromotionClosed; the single INSTANCE serves
 * as the listener.
 */
package com.dordeno.vivacut.editor.promotion;

import com.dordeno.vivacut.router.iap.IapRouter;

class PromotionCallback implements IapRouter.ProStatusListener {
    public static final PromotionCallback INSTANCE = new PromotionCallback();

    public PromotionCallback() {
    }

    @Override
    public void onResult(boolean z) {
        PromotionManager.onPromotionClosed(z);
    }
}
