/*
 * PlaybackStateListener that passes every CommandEvent it receives to
 * EditorMainController.onEngineEvent, so the controller handles engine events without implementing
 * the listener itself.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.engine.listener.PlaybackStateListener;

/** @noinspection ALL*/
class StoryboardEventAdapter implements PlaybackStateListener {
    private final EditorMainController controller;

    public StoryboardEventAdapter(EditorMainController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(CommandEvent event) {
        controller.onEngineEvent(event);
    }
}
