package com.dordeno.xiaoying.sdk.editor.action.clip;

/**
 * A transition set on a clip, as the transition stage hears of it (TransitionAction is one).
 */
public interface TransitionCommand {

    /**
     * Whether the command changed anything.
     */
    boolean isEffective();

    String getTransitionPath();

    /**
     * Whether the transition's template is still being fetched.
     */
    boolean isLoading();

    int getDuration();
}
