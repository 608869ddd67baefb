/*
 * RxJava consumer that casts each emitted item to QKeyFrameColorCurveData and passes it to
 * AdjustStageView.applyColorCurve; an item of another type fails the cast.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import xiaoying.engine.clip.QKeyFrameColorCurveData;

class CurveDataConsumer implements io.reactivex.functions.Consumer {
    private final AdjustStageView stageView;

    public CurveDataConsumer(AdjustStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void accept(Object data) {
        stageView.applyColorCurve((QKeyFrameColorCurveData) data);
    }
}
