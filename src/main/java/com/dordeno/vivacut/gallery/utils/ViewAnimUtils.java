/*
 * Slides a view vertically by its own height over 200 ms. Top views move through negative offsets
 * and bottom views through positive ones, while the visibility is set at once and the animation
 * plays over it.
 */
package com.dordeno.vivacut.gallery.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the photo preview's bars out of the screen edge they sit on, and back.
 */
public class ViewAnimUtils {

    private static final long DURATION = 200L;

    public static void toggleTopView(View view, boolean show) {
        slide(view, show, -1);
    }

    public static void toggleBottomView(View view, boolean show) {
        slide(view, show, 1);
    }

    private static void slide(View view, boolean show, int direction) {
        // Height is read at call time, so a view that has not been laid out yet (height 0) appears
        // or vanishes with no slide.
        float offset = direction * (float) view.getHeight();
        Animation animation = new TranslateAnimation(0f, 0f, show ? offset : 0f, show ? 0f : offset);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
