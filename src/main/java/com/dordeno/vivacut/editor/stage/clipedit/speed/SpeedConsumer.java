/*
 * Receives each debounced speed value from the stage's Rx stream and passes it to
 * SpeedStage.onSpeedEmitted for previewing.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed;

import io.reactivex.functions.Consumer;

class SpeedConsumer implements Consumer<Float> {
    private final SpeedStage stage;

    public SpeedConsumer(SpeedStage stage) {
        this.stage = stage;
    }

    @Override
    public void accept(Float value) throws Exception {
        stage.onSpeedEmitted(value);
    }
}
