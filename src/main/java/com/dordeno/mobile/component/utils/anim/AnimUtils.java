package com.dordeno.mobile.component.utils.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/** Small view animations: a press (shrink and back) on click, and a repeated pulse. */
public class AnimUtils {
    public static void clickScale(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
    }

    public static void playClickAnim(View view) {
        clickScale(view);
    }

    /** Grows the view by a tenth and back, count times, each pulse lasting duration ms. */
    public static void startPulse(View view, int count, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f, 1f));
        animator.setDuration(duration);
        animator.setRepeatCount(Math.max(0, count - 1));
        animator.start();
    }
}
