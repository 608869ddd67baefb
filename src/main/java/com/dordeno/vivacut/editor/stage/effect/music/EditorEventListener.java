/*
 * Forwards every engine command event unchanged to the owning AbMusicStageView's package-private
 * onEngineEvent, which does all the filtering.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;


class EditorEventListener implements EngineEventListener
{
    private final AbMusicStageView stageView;

    public EditorEventListener(AbMusicStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void onEvent(CommandEvent event) {
        stageView.onEngineEvent(event);
    }
}
