package com.dordeno.vivacut.editor.stage.clipedit.speed;

import b.a.m;
import b.a.n;

class SpeedSourceSubscriber implements n<Float> {
    private final SpeedStage stage;

    public SpeedSourceSubscriber(SpeedStage stage) {
        this.stage = stage;
    }

    /**
     * Hands the emitter to the stage so released speeds can be pushed into the pipeline.
     */
    @Override
    public void a(m<Float> emitter) throws Exception {
        stage.bindEmitter(emitter);
    }
}
