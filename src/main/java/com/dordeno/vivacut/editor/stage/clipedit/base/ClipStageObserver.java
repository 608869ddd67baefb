package com.dordeno.vivacut.editor.stage.clipedit.base;

import b.a.m;
import b.a.n;

class ClipStageObserver implements n {
    private final BaseClipStageView stageView;

    public ClipStageObserver(BaseClipStageView stageView) {
        this.stageView = stageView;
    }

    /**
     * Gives the emitter to the stage view. Nothing is emitted here.
     */
    @Override
    public void a(m emitter) {
        stageView.setPositionEmitter(emitter);
    }
}
