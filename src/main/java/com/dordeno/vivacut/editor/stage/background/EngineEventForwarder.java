package com.dordeno.vivacut.editor.stage.background;

import com.dordeno.xiaoying.base.operation.event.CommandEvent;
import com.dordeno.xiaoying.base.operation.observer.PlaybackStateListener;

/**
 * Passes every command event to the presenter. The presenter does the filtering.
 */
class EngineEventForwarder implements PlaybackStateListener {
    private final BackgroundColorPresenter presenter;

    public EngineEventForwarder(BackgroundColorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCommandEvent(CommandEvent event) {
        presenter.onEvent(event);
    }
}
