package com.dordeno.vivacut.editor.stage.clipedit.adjust;

/**
 * Hands the emitter it receives to the stage view, which keeps it for color curve data.
 */
class StageSubscribeAction implements b.a.n {
    private final AdjustStageView stageView;

    public StageSubscribeAction(AdjustStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void a(b.a.m emitter) {
        stageView.setColorCurveEmitter(emitter);
    }
}
