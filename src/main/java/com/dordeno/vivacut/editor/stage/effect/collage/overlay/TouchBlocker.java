/*
 * Stateless, shared touch listener whose onTouch delegates to OverlayBoardView.consumeTouch, which
 * returns true so each touch is consumed.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {
    public static final TouchBlocker touchBlocker = new TouchBlocker();

    public TouchBlocker() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return OverlayBoardView.consumeTouch(view, motionEvent);
    }
}
