/*
 * Hands out one shared instance whose property value is read from the engine holder's work mode on
 * every call, so it follows later mode changes.
 */
package com.dordeno.xiaoying.sdk.utils.project;

import com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder;

/** The value new storyboards get for their work-mode property (16405). */
public class StoryboardPropertyConfig {
    private static final StoryboardPropertyConfig INSTANCE = new StoryboardPropertyConfig();

    public static StoryboardPropertyConfig getInstance() {
        return INSTANCE;
    }

    public int getPropertyValue() {
        return EngineHolder.getInstance().getWorkMode();
    }
}
