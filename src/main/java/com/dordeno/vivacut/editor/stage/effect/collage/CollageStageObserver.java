/*
 * On each subscription, hands that Observable's emitter to the CollageStageView, so the view
 * itself pushes values into the subscribed stream.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Each instance is tied to one view, and a later subscription replaces the emitter the view holds.
 */
class CollageStageObserver implements ObservableOnSubscribe {

    private final CollageStageView stageView;

    public CollageStageObserver(CollageStageView stageView) {
        this.stageView=stageView;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        stageView.setProgressEmitter(emitter);
    }
}
