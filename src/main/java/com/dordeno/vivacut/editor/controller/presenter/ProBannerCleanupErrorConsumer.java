/*
 * Shared stateless Rx error consumer for the banner cleanup check; it forwards errors to
 * ProBannerCleanupRunnable.onCheckError, which does nothing with them.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import io.reactivex.functions.Consumer;

/** @noinspection ALL*/
class ProBannerCleanupErrorConsumer implements Consumer {
    public static final ProBannerCleanupErrorConsumer INSTANCE = new ProBannerCleanupErrorConsumer();

    @Override
    public void accept(Object throwableObj) throws Exception {
        ProBannerCleanupRunnable.onCheckError((Throwable) throwableObj);
    }
}
