/*
 * Wraps one SubtitleStageView and one ScaleRotateViewState in a Runnable whose run hands that
 * state to the view through applyStateToView.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle;

import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;

class ApplyStateTask implements Runnable {
    private final SubtitleStageView stageView;
    private final ScaleRotateViewState state;

    public ApplyStateTask(SubtitleStageView stageView, ScaleRotateViewState state) {
        this.stageView = stageView;
        this.state = state;
    }

    @Override
    public void run() {
        stageView.applyStateToView(state);
    }
}
