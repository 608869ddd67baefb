package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that gives an effect other key frames.
 */
public interface KeyframeAction {
}
