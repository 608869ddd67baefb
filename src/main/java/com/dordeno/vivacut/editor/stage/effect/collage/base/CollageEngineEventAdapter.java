package com.dordeno.vivacut.editor.stage.effect.collage.base;

import com.dordeno.xiaoying.base.work.operate.CommandEvent;
import com.dordeno.xiaoying.base.work.observer.EngineEventListener;

/**
 * Forwards every engine event to the stage view. It keeps the view reachable for as long as the
 * listener itself is held.
 */
class CollageEngineEventAdapter implements EngineEventListener {
    private final BaseCollageStageView stageView;

    public CollageEngineEventAdapter(BaseCollageStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void onEngineEvent(CommandEvent event) {
        stageView.handleCommandEvent(event);
    }
}
