package com.dordeno.xiaoying.sdk.engine.listener;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;

/** Told of each command the storyboard runs. */
public interface PlaybackStateListener {
    void onEvent(CommandEvent event);
}
