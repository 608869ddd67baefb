package com.dordeno.vivacut.editor.stage.effect.collage;

import b.a.m;
import b.a.n;

class CollageStageObserver implements n {

    private final CollageStageView stageView;

    /**
     * Keeps the stage view that receives the emitter.
     */
    public CollageStageObserver(CollageStageView stageView) {
        this.stageView=stageView;
    }

    @Override
    public void a(m emitter) {
        stageView.setProgressEmitter(emitter);
    }
}
