/*
 * Passes every engine command event from the project effect observer list straight to the owning
 * GroupFilterPresenter's onEditEvent, with no filtering.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;


class GroupFilterListener implements EngineEventListener {

    private final GroupFilterPresenter presenter;

    public GroupFilterListener(GroupFilterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEvent(CommandEvent event) {
        presenter.onEditEvent(event);
    }
}
