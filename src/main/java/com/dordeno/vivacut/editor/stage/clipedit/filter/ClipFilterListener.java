/*
 * Passes every engine command event from the clip observer list straight to the owning
 * ClipFilterPresenter's onEditEvent, with no filtering.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;


class ClipFilterListener implements EngineEventListener {

    private final ClipFilterPresenter presenter;

    public ClipFilterListener(ClipFilterPresenter help) {
        this.presenter = help;
    }

    @Override
    public void onEvent(CommandEvent event) {
        presenter.onEditEvent(event);
    }
}
