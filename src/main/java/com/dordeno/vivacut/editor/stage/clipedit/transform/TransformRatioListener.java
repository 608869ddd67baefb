/*
 * Adapts RatioItemListener to the transform stage: item taps go on to
 * TransformStageView.handleItemClick, and isRatioSelected returns false for every id.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transform;

import com.dordeno.vivacut.editor.stage.clipedit.ratio.RatioItemListener;
import com.dordeno.vivacut.editor.stage.common.ToolItem;

class TransformRatioListener implements RatioItemListener {
    private final TransformStageView stageView;

    public TransformRatioListener(TransformStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void onRatioItemClick(ToolItem item, int index) {
        stageView.handleItemClick(item, index);
    }

    @Override
    public boolean isRatioSelected(int id) {
        return false;
    }
}
