package com.dordeno.vivacut.editor.stage.clipedit.speed;

import b.a.e.d_2;

class SpeedConsumer implements d_2<Float> {
    private final SpeedStage stage;

    public SpeedConsumer(SpeedStage stage) {
        this.stage = stage;
    }

    @Override
    public void accept(Float value) throws Exception {
        stage.onSpeedEmitted(value);
    }
}
