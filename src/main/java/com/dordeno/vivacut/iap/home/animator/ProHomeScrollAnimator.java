package com.dordeno.vivacut.iap.home.animator;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.iap.R;

/**
 * Hides the purchase area's shadow while the list is scrolled down and shows it again at the top.
 */
public class ProHomeScrollAnimator {

    private final View shadow;
    private int scrolled;

    public ProHomeScrollAnimator(View contentView) {
        shadow = contentView.findViewById(R.id.bottom_shadow);
    }

    public void onScroll(int dy) {
        scrolled = Math.max(0, scrolled + dy);
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (shadow != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
            shadow.animate().alpha(scrolled > 0 ? 0f : 1f).setDuration(200).start();
        }
    }
}
