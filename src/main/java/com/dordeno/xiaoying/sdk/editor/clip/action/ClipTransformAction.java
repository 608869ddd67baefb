package com.dordeno.xiaoying.sdk.editor.clip.action;

/**
 * A clip operation that only moves, scales or turns the picture: the timeline stays as it is.
 */
public interface ClipTransformAction {
}
