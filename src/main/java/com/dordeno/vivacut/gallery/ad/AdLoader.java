/*
 * Defers loading an advert until the current thread's message queue is idle. It skips the load for
 * one flavor, for pro users or for a null context, and it frees the advert on release.
 */
package com.dordeno.vivacut.gallery.ad;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.dordeno.vivacut.device.AppKeyProvider;
import com.dordeno.vivacut.router.ads.AdListener;
import com.dordeno.vivacut.router.ads.Advert;
import com.dordeno.vivacut.router.ads.AdRouter;
import com.dordeno.vivacut.router.iap.IapRouter;

public final class AdLoader {
    private Advert advert;
    ViewGroup mContainer;

    public AdLoader(ViewGroup viewGroup) {
        this.mContainer = viewGroup;
    }

    private void loadAd(Context context) {
        // The router may return null, in which case nothing loads and release later does nothing.
        Advert advert = AdRouter.getAdvert(1);
        this.advert = advert;
        if (advert != null) {
            advert.setListener(new AdListener() {
            });
            this.advert.loadAd(context);
        }
    }

    public void scheduleAdLoad(Context context) {
        if (AppKeyProvider.isDomeFlavor() || IapRouter.isProUser() || context == null) {
            return;
        }
        Looper.myQueue().addIdleHandler(new AdIdleHandler(this, context));
    }

    final boolean onIdleLoadAd(Context context) {
        loadAd(context);
        // Returning false removes the idle handler from the queue, so each scheduleAdLoad call
        // triggers at most one load.
        return false;
    }

    public void release() {
        Advert advert = this.advert;
        if (advert != null) {
            advert.release();
        }
    }
}
