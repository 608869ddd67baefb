package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An effect operation (type 19 or 31) on a parameter that may carry key frames.
 */
public interface KeyFrameParamEvent {

    boolean isKeyFrame();

    boolean isSkipApply();
}
