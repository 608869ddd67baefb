package com.dordeno.vivacut.editor.stage.effect.music;

import com.dordeno.xiaoying.base.engine.command.CommandEvent;
import com.dordeno.xiaoying.base.engine.observer.EngineEventListener;

/**
 * Forwards every engine command to the stage, which filters them. It holds the stage strongly, so
 * it must be removed in release.
 */
class EditorEventListener implements EngineEventListener
{
    private final AbMusicStageView stageView;

    public EditorEventListener(AbMusicStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void onCommandEvent(CommandEvent event) {
        stageView.onEngineEvent(event);
    }
}
