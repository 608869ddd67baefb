/*
 * Host for a BezierPointView overlay that can be added and removed, plus an intercept-and-hide
 * switch.
 */
package com.dordeno.vivacut.editor.widget.transform;

import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view.BezierPointView;

public interface TransformOverlayHost {
    BezierPointView addBezierView();

    void removeBezierView();

    void setInterceptAndHide(boolean hide);
}
