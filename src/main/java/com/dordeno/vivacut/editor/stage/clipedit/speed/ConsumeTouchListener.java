/*
 * Shared touch listener that passes every touch to SpeedStage.consumeTouch, which reports it as
 * handled so the speed panel absorbs it.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    public static final ConsumeTouchListener INSTANCE = new ConsumeTouchListener();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return SpeedStage.consumeTouch(v, event);
    }
}
