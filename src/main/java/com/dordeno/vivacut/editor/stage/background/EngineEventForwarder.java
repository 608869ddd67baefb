/*
 * Engine observer that passes every command event unchanged to the presenter's onEvent, where
 * background actions are filtered.
 */
package com.dordeno.vivacut.editor.stage.background;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;


class EngineEventForwarder implements EngineEventListener {
    private final BackgroundColorPresenter presenter;

    public EngineEventForwarder(BackgroundColorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEvent(CommandEvent event) {
        presenter.onEvent(event);
    }
}
