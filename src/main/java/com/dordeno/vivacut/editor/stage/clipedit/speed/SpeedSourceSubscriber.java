/*
 * Runs when the stage's speed Observable is subscribed and hands its emitter to
 * SpeedStage.bindEmitter, so later onNext calls from onSpeedChanged feed the stream.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class SpeedSourceSubscriber implements ObservableOnSubscribe<Float> {
    private final SpeedStage stage;

    public SpeedSourceSubscriber(SpeedStage stage) {
        this.stage = stage;
    }

    @Override
    public void subscribe(ObservableEmitter<Float> emitter) throws Exception {
        stage.bindEmitter(emitter);
    }
}
