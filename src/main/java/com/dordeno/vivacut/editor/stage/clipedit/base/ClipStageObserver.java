/*
 * Observable source that, on each subscription, hands the new emitter to the bound view through
 * setPositionEmitter and emits nothing itself.
 */
package com.dordeno.vivacut.editor.stage.clipedit.base;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ClipStageObserver implements ObservableOnSubscribe {
    private final BaseClipStageView stageView;

    public ClipStageObserver(BaseClipStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        stageView.setPositionEmitter(emitter);
    }
}
