/*
 * Kinds of key frame; each model's constructor passes its kind to the base.
 */
package com.dordeno.xiaoying.sdk.editor.cache.keyframe;

public enum KeyFrameType {
    POSITION,
    ROTATION,
    SCALE,
    OPACITY,
    MASK,
    ATTRIBUTE
}
