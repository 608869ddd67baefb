/*
 * Consumer at the end of the mask pipeline: casts each debounced item to MaskData and gives it to
 * the stage view's onMaskData for committing.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import io.reactivex.functions.Consumer;

import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;

class MaskDataConsumer implements Consumer {
    private final CollageMaskStageView stageView;
    public MaskDataConsumer(CollageMaskStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void accept(Object o) {
        stageView.onMaskData((MaskData) o);
    }
}
