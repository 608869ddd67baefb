/*
 * Shared pro-status listener that ignores the result; it is passed when the other-plans screen is
 * opened from the intro, so that screen's outcome does not change the intro.
 */
package com.dordeno.vivacut.iap.front.autotrigger;

import com.dordeno.vivacut.router.iap.IapRouter;

final class ProHomeResultCallback implements IapRouter.ProStatusListener {
    public static final ProHomeResultCallback INSTANCE = new ProHomeResultCallback();

    ProHomeResultCallback() {
    }

    @Override
    public final void onResult(boolean z) {
    }
}
