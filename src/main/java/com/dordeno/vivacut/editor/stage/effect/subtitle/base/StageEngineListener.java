/*
 * Forwards every command event from the effect operator to the stage's handleEngineEvent. It keeps
 * that stage reachable until the stage removes it from the operator.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.base;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;


class StageEngineListener implements EngineEventListener {

    private final BaseSubtitleStageView stageView;

    public StageEngineListener(BaseSubtitleStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void onEvent(CommandEvent commandEvent) {
        stageView.handleEngineEvent(commandEvent);
    }
}
