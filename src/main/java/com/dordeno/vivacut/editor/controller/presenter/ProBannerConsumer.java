/*
 * Rx consumer that casts each emitted value to Boolean and passes it to
 * ProBannerRunnable.updateProBanner, which shows or removes the banner.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import io.reactivex.functions.Consumer;

/** @noinspection ALL*/
class ProBannerConsumer implements Consumer {
    private final ProBannerRunnable runnable;

    public ProBannerConsumer(ProBannerRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void accept(Object value) throws Exception {
        runnable.updateProBanner((Boolean) value);
    }
}
