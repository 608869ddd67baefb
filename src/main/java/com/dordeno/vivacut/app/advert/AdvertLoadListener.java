/*
 * Holds the advert, its AdvertManager and the Context for one advert load; AdvertManager creates a
 * new listener and attaches it before each load.
 */
package com.dordeno.vivacut.app.advert;

import android.content.Context;

import com.dordeno.vivacut.router.ads.AdListener;
import com.dordeno.vivacut.router.ads.Advert;

public final class AdvertLoadListener implements AdListener {

    final Advert advert;
    final AdvertManager manager;
    final Context context;

    AdvertLoadListener(Advert advert, AdvertManager manager, Context context) {
        this.advert = advert;
        this.manager = manager;
        this.context = context;
    }
}
