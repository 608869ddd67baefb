/*
 * Adapter registered with the effect operator that passes every engine event to the owning stage's
 * onEngineEvent.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.base;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;


class CollageEventListener implements EngineEventListener {

    /**
     * Raw type, so it can serve any collage stage regardless of its effect type.
     */
    private final BaseCollageStageView stageView;

    public CollageEventListener(BaseCollageStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void onEvent(CommandEvent editAction) {
        stageView.onEngineEvent(editAction);
    }
}
