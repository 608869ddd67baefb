package com.dordeno.vivacut.editor.stage.preview;

import com.dordeno.xiaoying.common.operation.base.BaseEditAction;
import com.dordeno.xiaoying.common.operation.observer.EffectEventListener;

/**
 * Passes effect-editor changes to PreviewStageListener.onProjectEvent.
 */
class ProjectEventForwarder implements EffectEventListener {
    private final PreviewStageListener owner;

    public ProjectEventForwarder(PreviewStageListener owner) {
        this.owner = owner;
    }

    @Override
    public void onChange(BaseEditAction editAction) {
        this.owner.onProjectEvent(editAction);
    }

}
