package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import b.a.e.d_2;

import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;

/**
 * Forwards each item to onMaskData. A non-MaskData item fails the cast.
 */
class MaskDataConsumer implements d_2 {
    private final CollageMaskStageView stageView;
    public MaskDataConsumer(CollageMaskStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void accept(Object o) {
        stageView.onMaskData((MaskData) o);
    }
}
