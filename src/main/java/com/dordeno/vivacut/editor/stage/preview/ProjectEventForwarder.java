/*
 * Forwards each project-manager event to PreviewStageListener.onProjectEvent; added in
 * onProjectReady and removed in onProjectRelease through the owner's engineChangeListener field.
 */
package com.dordeno.vivacut.editor.stage.preview;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;


class ProjectEventForwarder implements EngineEventListener {
    private final PreviewStageListener owner;

    public ProjectEventForwarder(PreviewStageListener owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(CommandEvent editAction) {
        this.owner.onProjectEvent(editAction);
    }

}
