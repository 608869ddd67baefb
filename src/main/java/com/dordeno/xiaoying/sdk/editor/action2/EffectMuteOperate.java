package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that mutes an effect or gives it its sound back; the undo and redo tip is named after it.
 */
public interface EffectMuteOperate {

    int getGroupId();

    boolean isMute();
}
