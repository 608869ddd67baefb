/*
 * Single shared touch listener that delegates to BoardStageView.consumeTouch, which returns true,
 * so every touch on a board is consumed.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumer implements View.OnTouchListener {
    public static final TouchConsumer CONSUMER = new TouchConsumer();

    public TouchConsumer() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return BoardStageView.consumeTouch(view, motionEvent);
    }
}
