/*
 * Engine event listener bound to one BaseClipStageView; it passes every CommandEvent it receives,
 * unchanged, to that view's dispatchEditEvent in the same call.
 */
package com.dordeno.vivacut.editor.stage.clipedit.base;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;


class ClipStageEventForwarder implements EngineEventListener {
    private final BaseClipStageView stageView;

    public ClipStageEventForwarder(BaseClipStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void onEvent(CommandEvent event) {
        stageView.dispatchEditEvent(event);
    }
}
