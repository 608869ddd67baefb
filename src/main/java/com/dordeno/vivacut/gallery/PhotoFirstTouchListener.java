/*
 * Routes touch events to the static PhotoActivity.consumeTouchTitle, whose boolean result decides
 * whether the event is consumed.
 */
package com.dordeno.vivacut.gallery;

import android.view.MotionEvent;
import android.view.View;

class PhotoFirstTouchListener implements View.OnTouchListener {
    /**
     * The listener has no fields, so one shared instance can serve every view.
     */
    public static final PhotoFirstTouchListener INSTANCE = new PhotoFirstTouchListener();

    public PhotoFirstTouchListener() {}

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return PhotoActivity.consumeTouchTitle(view, motionEvent);
    }
}
