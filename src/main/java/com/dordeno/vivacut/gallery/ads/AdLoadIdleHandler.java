/*
 * Runs GalleryAdLoader.loadAdvertOnIdle when the thread's message queue goes idle, returning its
 * result so the queue knows whether to keep this handler registered.
 */
package com.dordeno.vivacut.gallery.ads;

import android.content.Context;
import android.os.MessageQueue;

class AdLoadIdleHandler implements MessageQueue.IdleHandler {
    private final GalleryAdLoader loader;
    private final Context context;

    public AdLoadIdleHandler(GalleryAdLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public boolean queueIdle() {
        return loader.loadAdvertOnIdle(context);
    }
}
