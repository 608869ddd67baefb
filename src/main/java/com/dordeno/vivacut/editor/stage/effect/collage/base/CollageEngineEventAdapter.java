/*
 * Passes each engine command event it receives straight to the stage view given at construction,
 * so that view hears engine changes.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.base;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;


class CollageEngineEventAdapter implements EngineEventListener {
    private final BaseCollageStageView stageView;

    public CollageEngineEventAdapter(BaseCollageStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void onEvent(CommandEvent event) {
        // There is no filtering here: every event, whatever its kind, goes on to the view.
        stageView.onEngineEvent(event);
    }
}
