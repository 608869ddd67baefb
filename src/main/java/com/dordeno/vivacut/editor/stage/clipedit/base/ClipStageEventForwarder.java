package com.dordeno.vivacut.editor.stage.clipedit.base;

import com.dordeno.xiaoying.common.event.listener.PlaybackStateListener;
import com.dordeno.xiaoying.common.event.model.CommandEvent;

class ClipStageEventForwarder implements PlaybackStateListener {
    private final BaseClipStageView stageView;

    public ClipStageEventForwarder(BaseClipStageView stageView) {
        this.stageView = stageView;
    }

    /**
     * Passes every command event to the stage view unchanged.
     */
    @Override
    public void onEvent(CommandEvent event) {
        stageView.dispatchEditEvent(event);
    }
}
