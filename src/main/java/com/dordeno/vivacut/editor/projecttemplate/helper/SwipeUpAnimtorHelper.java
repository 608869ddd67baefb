/*
 * Runs a looping bob animation on a tip view and ties it to lifecycle events: the constructor
 * starts it, ON_PAUSE pauses it, ON_RESUME resumes it only if it is paused, and ON_DESTROY cancels
 * it.
 */
package com.dordeno.vivacut.editor.projecttemplate.helper;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.dordeno.mobile.component.utils.DimenUtils;

/**
 * Moves the swipe-up tip up and down while its screen is in front, and stops when it is not.
 */
public class SwipeUpAnimtorHelper implements LifecycleObserver {
    private final ObjectAnimator animator;

    public SwipeUpAnimtorHelper(Activity activity, View tipView) {
        // The keyframes 0, -24dp, 0 move the view up and back within each 1200 ms cycle, so each
        // repeat starts where the last one ended.
        animator = ObjectAnimator.ofFloat(tipView, "translationY", 0f, -DimenUtils.dpToPixel(24f), 0f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (animator.isPaused()) {
            animator.resume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        animator.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        animator.cancel();
    }
}
