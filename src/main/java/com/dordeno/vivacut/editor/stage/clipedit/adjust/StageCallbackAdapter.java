/*
 * Adapts the AdjustPanelView callback to AdjustStageView by forwarding each reported apply-all
 * switch state to handleApplyAll unchanged.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

class StageCallbackAdapter implements AdjustPanelView {
    private final AdjustStageView adjustStageView;

    public StageCallbackAdapter(AdjustStageView adjustStageView) {
        this.adjustStageView = adjustStageView;
    }

    @Override
    public void setSwitchState(boolean isOn) {
        adjustStageView.handleApplyAll(isOn);
    }
}
