package com.dordeno.vivacut.iap.home.animator;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Taps a hand on the purchase button while the page is resumed: every 800 ms the callback is told
 * to press or release it.
 */
public class HandAnimateHelper implements LifecycleObserver {

    public interface HandAnimateCallback {
        void onPressAnimation();
    }

    private static final long TAP_INTERVAL_MS = 800;
    private final View hand;
    private final Runnable tap;

    public HandAnimateHelper(View hand, final HandAnimateCallback callback) {
        this.hand = hand;
        this.tap = new Runnable() {
            @Override
            public void run() {
                callback.onPressAnimation();
                HandAnimateHelper.this.hand.postDelayed(this, TAP_INTERVAL_MS);
            }
        };
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void start() {
        hand.removeCallbacks(tap);
        hand.postDelayed(tap, TAP_INTERVAL_MS);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void stop() {
        hand.removeCallbacks(tap);
    }
}
