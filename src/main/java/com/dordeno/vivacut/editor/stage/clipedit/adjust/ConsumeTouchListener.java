/*
 * Shared touch listener that delegates to AdjustSeekPanel.consumeTouch, which returns true, so
 * every touch on a view using it is consumed.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    public static final ConsumeTouchListener INSTANCE = new ConsumeTouchListener();

    public ConsumeTouchListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return AdjustSeekPanel.consumeTouch(v, event);
    }
}
