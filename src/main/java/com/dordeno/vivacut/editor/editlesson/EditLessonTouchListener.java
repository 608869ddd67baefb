/*
 * A single shared touch listener that forwards to EditLessonFragment.consumeTouch; that returns
 * true, so every touch on the view it is attached to is consumed.
 */
package com.dordeno.vivacut.editor.editlesson;

import android.view.MotionEvent;
import android.view.View;

class EditLessonTouchListener implements View.OnTouchListener {

    public static final EditLessonTouchListener INSTANCE = new EditLessonTouchListener();

    public EditLessonTouchListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return EditLessonFragment.consumeTouch(v, event);
    }

}
