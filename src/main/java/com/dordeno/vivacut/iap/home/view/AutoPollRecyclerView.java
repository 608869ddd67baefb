/*
 * Scrolls the list through a runnable that re-posts itself. It runs only while the view is
 * attached and polling is enabled. Attaching restarts it from the stored flag, and detaching
 * cancels it.
 */
package com.dordeno.vivacut.iap.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that scrolls itself slowly while shown, when auto polling is enabled.
 */
public class AutoPollRecyclerView extends RecyclerView {

    private static final long POLL_INTERVAL_MS = 16;
    private boolean autoPollingEnable;
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Moves 2 px on each axis every 16 ms tick, about 125 px a second, then posts itself
            // again to keep the loop going.
            scrollBy(2, 2);
            postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPollingEnable(boolean enable) {
        autoPollingEnable = enable;
        // Removing first stops a repeated enable from starting a second loop that would double the
        // speed.
        removeCallbacks(pollTask);
        if (enable && isAttachedToWindow()) {
            postDelayed(pollTask, POLL_INTERVAL_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop after a detach, because the flag survives while the posted task does
        // not.
        setAutoPollingEnable(autoPollingEnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(pollTask);
        super.onDetachedFromWindow();
    }
}
