package com.dordeno.vivacut.editor.stage.effect.collage.base;

import com.dordeno.xiaoying.common.action.base.BaseEditAction;
import com.dordeno.xiaoying.common.action.listener.EffectEventListener;

/**
 * Forwards every edit action to onEngineEvent. It holds the stage until it is removed as an
 * observer in release.
 */
class CollageEventListener implements EffectEventListener {

    private final BaseCollageStageView stageView;

    public CollageEventListener(BaseCollageStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void onEditAction(BaseEditAction editAction) {
        stageView.onEngineEvent(editAction);
    }
}
