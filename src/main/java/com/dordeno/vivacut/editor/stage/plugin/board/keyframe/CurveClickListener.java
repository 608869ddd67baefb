/*
 * Forwards click callbacks from ViewClickHelper to the owning CurveKeyframePanel's curve handler.
 */
package com.dordeno.vivacut.editor.stage.plugin.board.keyframe;

import android.view.View;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;

class CurveClickListener implements ViewClickHelper.ClickCallback {

    private final CurveKeyframePanel panel;

    public CurveClickListener(CurveKeyframePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(Object tag) {
        // Assumes the tag is a View; any other object makes the cast throw.
        panel.onCurveClick((View) tag);
    }
}
