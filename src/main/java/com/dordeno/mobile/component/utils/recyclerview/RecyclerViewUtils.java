/*
 * Sets two RecyclerView options: a list whose own size doesn't depend on its items, and no
 * over-scroll glow at either end.
 */
package com.dordeno.mobile.component.utils.recyclerview;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

/** List settings: fixed size, no over-scroll glow. */
public class RecyclerViewUtils {
    public static void configureLayout(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
    }

    public static void configureScroll(RecyclerView recyclerView) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
