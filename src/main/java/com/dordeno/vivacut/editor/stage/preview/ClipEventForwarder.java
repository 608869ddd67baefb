/*
 * Adapts the engine listener interface so that every command event it receives goes to the owning
 * PreviewEngineListener's onClipEvent. onBoardClosed registers it with the editor operate manager.
 */
package com.dordeno.vivacut.editor.stage.preview;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;

class ClipEventForwarder implements EngineEventListener {

    private final PreviewEngineListener listener;

    public ClipEventForwarder(PreviewEngineListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(CommandEvent event) {
        listener.onClipEvent(event);
    }
}
