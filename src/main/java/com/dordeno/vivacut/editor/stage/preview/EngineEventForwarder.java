package com.dordeno.vivacut.editor.stage.preview;

import com.dordeno.xiaoying.base.operate.event.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.PlaybackStateListener;

/**
 * Forwards storyboard state events to PreviewEngineListener.onEngineEvent and keeps no state of
 * its own.
 */
class EngineEventForwarder implements PlaybackStateListener {

    private final PreviewEngineListener listener;

    public EngineEventForwarder(PreviewEngineListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStateEvent(CommandEvent event) {
        listener.onEngineEvent(event);
    }
}
