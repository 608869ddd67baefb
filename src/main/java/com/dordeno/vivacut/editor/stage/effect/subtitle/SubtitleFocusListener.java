/*
 * Focus listener that passes each view's focus change straight to
 * SubtitleStageView.setViewFocusable; INSTANCE is one shared, stateless instance.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle;

import android.view.View;

class SubtitleFocusListener implements View.OnFocusChangeListener {

    public static final SubtitleFocusListener INSTANCE = new SubtitleFocusListener();

    public SubtitleFocusListener() {}

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        SubtitleStageView.setViewFocusable(view, hasFocus);
    }
}
