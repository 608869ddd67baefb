package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that writes a clip's key frames (KeyFrameTransformOperation is one); the ease curve
 * stage redraws the selected segment after it.
 */
public interface KeyFrameChangeAction {
}
