/*
 * Passes every command event it receives to PreviewEngineListener.onEngineEvent. onBoardClosed
 * registers an instance with the editor operation, and setPanelVisible removes it again.
 */
package com.dordeno.vivacut.editor.stage.preview;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;


class EngineEventForwarder implements EngineEventListener {

    private final PreviewEngineListener listener;

    public EngineEventForwarder(PreviewEngineListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(CommandEvent event) {
        listener.onEngineEvent(event);
    }
}
