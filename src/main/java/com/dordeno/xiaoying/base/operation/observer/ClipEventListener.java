package com.dordeno.xiaoying.base.operation.observer;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;

/**
 * A listener of the clip operations, under the name the template stages use: it hears each
 * operation as onAction.
 */
public interface ClipEventListener extends EngineEventListener {

    void onAction(CommandEvent action);

    @Override
    default void onEvent(CommandEvent action) {
        onAction(action);
    }
}
