package com.dordeno.vivacut.editor.stage.clipedit.filter;

import com.dordeno.xiaoying.base.command.core.CommandEvent;
import com.dordeno.xiaoying.base.command.observer.EngineEventListener;

/**
 * Forwards every effect operation from the project manager to GroupFilterPresenter.onEditEvent.
 */
class GroupFilterListener implements EngineEventListener {

    private final GroupFilterPresenter presenter;

    public GroupFilterListener(GroupFilterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEffectOperation(CommandEvent event) {
        presenter.onEditEvent(event);
    }
}
