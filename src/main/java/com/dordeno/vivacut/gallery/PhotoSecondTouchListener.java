/*
 * Delegates touch events to the static PhotoActivity.consumeTouchOps; when that returns true, the
 * event is consumed and the view's own onTouchEvent is skipped.
 */
package com.dordeno.vivacut.gallery;

import android.view.MotionEvent;
import android.view.View;

class PhotoSecondTouchListener implements View.OnTouchListener {
    public static final PhotoSecondTouchListener INSTANCE = new PhotoSecondTouchListener();

    public PhotoSecondTouchListener() {}

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return PhotoActivity.consumeTouchOps(view, motionEvent);
    }
}
