package com.dordeno.vivacut.editor.stage.preview;

import com.dordeno.xiaoying.common.operation.base.BaseEditAction;
import com.dordeno.xiaoying.common.operation.observer.EngineEventListener;

/**
 * Passes clip-repository changes to PreviewStageListener.onEngineEvent.
 */
class StoryboardEventForwarder implements EngineEventListener {
    private final PreviewStageListener owner;

    public StoryboardEventForwarder(PreviewStageListener owner) {
        this.owner = owner;
    }

    @Override
    public void onChange(BaseEditAction editAction) {
        this.owner.onEngineEvent(editAction);
    }

}
