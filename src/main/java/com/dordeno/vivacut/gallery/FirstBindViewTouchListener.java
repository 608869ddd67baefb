/*
 * Adapts touch events to the static PhotoActivity.consumeTouchTitle and returns its result, which
 * decides whether the touch is consumed; one shared stateless instance.
 */
package com.dordeno.vivacut.gallery;

import android.view.MotionEvent;
import android.view.View;

class FirstBindViewTouchListener implements View.OnTouchListener {
    public static final FirstBindViewTouchListener INSTANCE = new FirstBindViewTouchListener();

    public FirstBindViewTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return PhotoActivity.consumeTouchTitle(view, motionEvent);
    }
}
