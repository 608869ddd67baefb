/*
 * Delegates touch events to the static PhotoActivity.consumeTouchOps and returns its verdict on
 * consumption; it holds no state, so the single INSTANCE can be shared.
 */
package com.dordeno.vivacut.gallery;

import android.view.MotionEvent;
import android.view.View;

class SecondBindViewTouchListener implements View.OnTouchListener {
    public static final SecondBindViewTouchListener INSTANCE = new SecondBindViewTouchListener();

    public SecondBindViewTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return PhotoActivity.consumeTouchOps(view, motionEvent);
    }
}
