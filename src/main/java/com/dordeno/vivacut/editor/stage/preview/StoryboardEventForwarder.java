/*
 * Forwards each clip-manager event to PreviewStageListener.onEngineEvent; added in onProjectReady
 * and removed in onProjectRelease through the owner's clipChangeListener field.
 */
package com.dordeno.vivacut.editor.stage.preview;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;


class StoryboardEventForwarder implements EngineEventListener {
    private final PreviewStageListener owner;

    public StoryboardEventForwarder(PreviewStageListener owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(CommandEvent editAction) {
        this.owner.onEngineEvent(editAction);
    }

}
