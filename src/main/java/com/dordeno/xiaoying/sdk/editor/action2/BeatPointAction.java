package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation on the beat points of a music effect.
 */
public interface BeatPointAction {

    int getEffectIndex();
}
