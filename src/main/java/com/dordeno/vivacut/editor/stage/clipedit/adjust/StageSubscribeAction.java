/*
 * Observable source that, on each subscription, hands its emitter to
 * AdjustStageView.setColorCurveEmitter so the stage view can emit items later.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

class StageSubscribeAction implements io.reactivex.ObservableOnSubscribe {
    private final AdjustStageView stageView;

    public StageSubscribeAction(AdjustStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        stageView.setColorCurveEmitter(emitter);
    }
}
