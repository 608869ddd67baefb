package com.dordeno.xiaoying.base.operate.observer;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;

/**
 * Hears each operation that the executor or a manager has run, undone or redone.
 */
public interface EngineEventListener {

    void onEvent(CommandEvent event);
}
