package com.dordeno.vivacut.editor.stage.clipedit.filter;

import com.dordeno.xiaoying.base.command.core.CommandEvent;
import com.dordeno.xiaoying.base.command.observer.PlaybackStateListener;

/**
 * Forwards every clip operation from the clip manager to ClipFilterPresenter.onEditEvent.
 */
class ClipFilterListener implements PlaybackStateListener {

    private final ClipFilterPresenter presenter;

    public ClipFilterListener(ClipFilterPresenter help) {
        this.presenter = help;
    }

    @Override
    public void onClipOperation(CommandEvent event) {
        presenter.onEditEvent(event);
    }
}
