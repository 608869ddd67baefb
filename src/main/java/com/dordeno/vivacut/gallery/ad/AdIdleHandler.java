/*
 * Calls AdLoader.onIdleLoadAd with the captured Context once the thread's message queue goes idle;
 * the returned boolean tells the queue whether to keep this handler.
 */
package com.dordeno.vivacut.gallery.ad;

import android.content.Context;
import android.os.MessageQueue;

class AdIdleHandler implements MessageQueue.IdleHandler {
    private final AdLoader loader;
    private final Context context;

    public AdIdleHandler(AdLoader adLoader, Context context) {
        this.loader = adLoader;
        this.context = context;
    }

    @Override
    public boolean queueIdle() {
        return this.loader.onIdleLoadAd(this.context);
    }
}
