/*
 * Rx consumer that casts each emitted value to Boolean and passes it to
 * ProBannerCleanupRunnable.refreshBannerState, which removes the banner for a pro user or a false
 * value.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import io.reactivex.functions.Consumer;

/** @noinspection ALL*/
class ProStateConsumer implements Consumer {
    private final ProBannerCleanupRunnable runnable;

    public ProStateConsumer(ProBannerCleanupRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void accept(Object value) throws Exception {
        runnable.refreshBannerState((Boolean) value);
    }
}
