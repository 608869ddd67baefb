package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import b.a.m;
import b.a.n;

/**
 * Hands the emitter to the stage view so its edits can be pushed.
 */
class MaskSourceBinder implements n {
    private final CollageMaskStageView stageView;

    public MaskSourceBinder(CollageMaskStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void a(m emitter) {
        stageView.setMaskEmitter(emitter);
    }
}
