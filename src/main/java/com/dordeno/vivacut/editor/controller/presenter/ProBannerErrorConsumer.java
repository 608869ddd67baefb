/*
 * Shared stateless Rx error consumer forwarding check errors to ProBannerRunnable.onCheckError,
 * which discards them, so a failed check leaves the banner as it was.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import io.reactivex.functions.Consumer;

/** @noinspection ALL*/
class ProBannerErrorConsumer implements Consumer {
    public static final ProBannerErrorConsumer INSTANCE = new ProBannerErrorConsumer();

    @Override
    public void accept(Object throwableObj) throws Exception {
        ProBannerRunnable.onCheckError((Throwable) throwableObj);
    }
}
