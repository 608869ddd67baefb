/*
 * A lifecycle observer that builds one endless, reversing X-translation animator for the arrow
 * view. It starts the animator on ON_RESUME and cancels it on ON_PAUSE; it only runs once it is
 * registered with a Lifecycle.
 */
package com.dordeno.vivacut.iap.home.animator;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Nudges the arrow beside the purchase button sideways while its page is resumed.
 */
public class ArrowAnimtorHelper implements LifecycleObserver {

    private final ObjectAnimator animator;

    public ArrowAnimtorHelper(Activity activity, View arrow) {
        // 8 dp converted to pixels: at density 3 the arrow moves 24 px.
        float distance = 8 * activity.getResources().getDisplayMetrics().density;
        animator = ObjectAnimator.ofFloat(arrow, View.TRANSLATION_X, 0f, distance);
        animator.setDuration(600);
        // Infinite repeats in reverse mode give 600 ms out and 600 ms back until the animator is
        // cancelled.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void start() {
        animator.start();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void stop() {
        // cancel leaves the arrow where it stopped; the next start begins again from 0.
        animator.cancel();
    }
}
