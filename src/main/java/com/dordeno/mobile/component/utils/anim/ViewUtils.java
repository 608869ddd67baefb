package com.dordeno.mobile.component.utils.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dordeno.vivacut.editor.widget.FinishListener;

/** The press animation on a clicked view, as {@link com.dordeno.mobile.component.utils.anim.AnimUtils#clickScale}. */
public class ViewUtils {
    public static void animateClick(View view) {
        AnimUtils.clickScale(view);
    }

    /** Slides the view vertically from fromY to toY, then calls listener. */
    public static void animateIn(View view, float fromY, float toY, FinishListener listener) {
        slide(view, fromY, toY, listener);
    }

    /** Slides the view vertically from fromY to toY, then calls listener. */
    public static void animateOut(View view, float fromY, float toY, FinishListener listener) {
        slide(view, fromY, toY, listener);
    }

    private static void slide(View view, float fromY, float toY, FinishListener listener) {
        view.animate().cancel();
        view.setTranslationY(fromY);
        view.animate().translationY(toY).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.animate().setListener(null);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }).start();
    }
}
