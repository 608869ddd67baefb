/*
 * Connects the message queue's idle callback to AdContainer. It carries the context and listener
 * that were captured when requestAdWhenIdle queued it, and holds them until the handler runs.
 */
package com.dordeno.vivacut.editor.unlock;

import android.content.Context;
import android.os.MessageQueue;

import com.dordeno.vivacut.router.ads.AdListener;

class AdLoadIdleHandler implements MessageQueue.IdleHandler {

    private final AdContainer adContainer;
    private final Context context;
    private final AdListener adListener;

    public AdLoadIdleHandler(AdContainer adContainer, Context context, AdListener adListener) {
        this.adContainer = adContainer;
        this.context = context;
        this.adListener = adListener;
    }

    @Override
    public boolean queueIdle() {
        // Returns the container's result, which is false, so the queue removes this handler after
        // its first idle pass.
        return adContainer.loadAdvertOnIdle(context, adListener);
    }
}
