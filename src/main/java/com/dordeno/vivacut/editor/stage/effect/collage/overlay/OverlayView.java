/*
 * Callbacks the overlay presenter uses to redraw list rows, move the degree bar, read the bar's
 * progress and switch the hover.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;

public interface OverlayView extends EffectStageHost {
    void updateItem(int position, Object payload);

    void onDegreeChanged(int degree, boolean updateOverlayView, boolean updateDegreeBar);

    int getDegreeBarProgress();

    void updateHoverState(String name);
}
