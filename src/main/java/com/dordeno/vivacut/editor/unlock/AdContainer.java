/*
 * Defers loading an advert until the calling thread's message queue goes idle, then exposes that
 * advert's view. requestAdWhenIdle queues an AdLoadIdleHandler, which calls loadAdvertOnIdle on
 * the first idle pass, and that call fetches and loads the advert. Both the request and getView do
 * nothing for the dome flavor or a pro user. The show counter is kept separately and is never
 * touched by loading.
 */
package com.dordeno.vivacut.editor.unlock;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.dordeno.vivacut.device.AppKeyProvider;
import com.dordeno.vivacut.router.ads.Advert;
import com.dordeno.vivacut.router.ads.AdListener;
import com.dordeno.vivacut.router.ads.AdRouter;
import com.dordeno.vivacut.router.iap.IapRouter;

public final class AdContainer {
    private Advert advert;
    private int showCount;

    /**
     * Each call replaces the held advert; if the router returns null, the field becomes null and
     * getView returns null.
     */
    private void loadAdvert(Context context, AdListener listener) {
        advert = AdRouter.getAdvert(3);
        if (advert != null) {
            advert.setListener(listener);
            advert.loadAd(context);
        }
    }

    /**
     * Only increaseShowCount changes this counter, so it counts what callers report, not what the
     * advert actually displayed.
     */
    public int getShowCount() {
        return showCount;
    }

    public void increaseShowCount() {
        showCount++;
    }

    public View getView() {
        // Checked on every call rather than at load time, so a user who becomes pro after loading
        // gets null.
        if (AppKeyProvider.isDomeFlavor() || IapRouter.isProUser()) {
            return null;
        }
        return advert != null ? advert.getView() : null;
    }

    /**
     * Must run on a thread that has a Looper, such as the main thread, because the load is queued
     * on that thread's message queue.
     */
    public void requestAdWhenIdle(Context context, AdListener listener) {
        if (AppKeyProvider.isDomeFlavor() || IapRouter.isProUser()) {
            return;
        }
        if (null == context) {
            return;
        }
        Looper.myQueue().addIdleHandler(new AdLoadIdleHandler(this, context, listener));
    }

    /**
     * @param context  Context
     * @param listener AdListener
     * @return false只执行一次
     */
    final boolean loadAdvertOnIdle(Context context, AdListener listener) {
        // Loading happens here rather than in requestAdWhenIdle so that ad setup waits until the
        // queue has no pending work.
        loadAdvert(context, listener);
        return false;
    }
}
