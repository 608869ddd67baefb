/*
 * Keeps at most one advert at a time. Each load first releases the previous advert. No new advert
 * is requested when the context is null, the dome flavor is active or the user is pro. Otherwise
 * it asks AdRouter.getAdvert(2) for an advert, attaches a listener and starts loading it.
 */
package com.dordeno.vivacut.app.advert;

import android.content.Context;

import com.dordeno.vivacut.device.AppKeyProvider;
import com.dordeno.vivacut.router.ads.AdRouter;
import com.dordeno.vivacut.router.ads.Advert;
import com.dordeno.vivacut.router.iap.IapRouter;

public final class AdvertManager {

    private Advert advert;

    public final void loadAdvert(Context context) {
        // Releasing first means that a skipped load still clears the old advert and leaves the
        // field null.
        release();
        if (context == null || AppKeyProvider.isDomeFlavor() || IapRouter.isProUser()) {
            return;
        }
        Advert advert = AdRouter.getAdvert(2);
        if (advert != null) {
            advert.setListener(new AdvertLoadListener(advert, this, context));
            advert.loadAd(context);
        } else {
            advert = null;
        }
        this.advert = advert;
    }

    public final void release() {
        if (advert != null) {
            advert.release();
        }
        advert = null;
    }
}
