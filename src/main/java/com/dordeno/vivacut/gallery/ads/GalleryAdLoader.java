/*
 * Defers loading a gallery advert until the calling thread's message queue is idle, and skips it
 * for one build flavor, pro users or a null context. scheduleAdLoad registers an
 * AdLoadIdleHandler, which calls loadAdvertOnIdle once. That call fetches the advert for id 1 from
 * AdRouter and starts loading it with the given context. release frees the advert, if one was
 * obtained.
 */
package com.dordeno.vivacut.gallery.ads;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.dordeno.vivacut.device.FlavorUtils;
import com.dordeno.vivacut.router.ads.AdRouter;
import com.dordeno.vivacut.router.ads.Advert;
import com.dordeno.vivacut.router.ads.AdListener;
import com.dordeno.vivacut.router.iap.IapNativeRouter;

public final class GalleryAdLoader {
    private Advert advert;
    ViewGroup mContainer;


    public GalleryAdLoader(ViewGroup container) {
        mContainer = container;
    }

    private void loadAdvert(final Context context) {
        // AdRouter may return null, in which case nothing is loaded and release later does
        // nothing.
        advert = AdRouter.getAdvert(1);
        if (advert != null) {
            advert.setListener(new AdListener() {
            });
            advert.loadAd(context);
        }
    }

    public void scheduleAdLoad(final Context context) {
        if (FlavorUtils.isDomeFlavor() || IapNativeRouter.isProUser() || context == null) {
            return;
        }
        // Looper.myQueue uses the current thread's looper, so this must be called on a thread that
        // has one.
        Looper.myQueue().addIdleHandler(new AdLoadIdleHandler(this, context));
    }

    // Returning false removes the idle handler after a single run.
    final boolean loadAdvertOnIdle(Context context) {
        loadAdvert(context);
        return false;
    }

    public void release() {
        // Stays null until an idle load obtains an advert, so calling release before then is a
        // no-op.
        if (advert != null) {
            advert.release();
        }
    }
}
