/*
 * Source of the mask pipeline: on subscription it gives the emitter to the stage view, which then
 * pushes MaskData from item clicks and gestures into it.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class MaskSourceBinder implements ObservableOnSubscribe {
    private final CollageMaskStageView stageView;

    public MaskSourceBinder(CollageMaskStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        stageView.setMaskEmitter(emitter);
    }
}
