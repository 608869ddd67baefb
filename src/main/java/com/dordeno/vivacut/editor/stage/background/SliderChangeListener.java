/*
 * Forwards finished slider drags, with the final and drag-start progress, to
 * BackgroundStage.onSliderChanged, holding the stage reference for its lifetime.
 */
package com.dordeno.vivacut.editor.stage.background;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class SliderChangeListener implements CustomSeekbarPop.FinishListener {

    private final BackgroundStage stage;

    public SliderChangeListener(BackgroundStage backgroundStage) {
        this.stage = backgroundStage;
    }

    @Override
    public void onFinished(float progress, float lastProgress, boolean fromUser) {
        this.stage.onSliderChanged(progress, lastProgress, fromUser);
    }
}
