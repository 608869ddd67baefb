/*
 * A shared touch listener that delegates to H5DialogFragment.consumeTouch, which returns true for
 * every event, so the view it is set on swallows all touches.
 */
package com.dordeno.vivacut.agreement;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint({"ClickableViewAccessibility"})
class ConsumeTouchListener implements View.OnTouchListener {
    public static final ConsumeTouchListener INSTANCE = new ConsumeTouchListener();

    public ConsumeTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return H5DialogFragment.consumeTouch(view, motionEvent);
    }
}
