package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An effect operation (type 19 or 31) that turns key frames on or off.
 */
public interface KeyFrameFlagEvent {

    boolean isKeyFrame();

    boolean shouldApply();
}
