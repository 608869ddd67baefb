package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.sdk.editor.EffectMaskModel;

/**
 * A change of an effect's mask (EffectMaskAction is one), as the mask stage hears of it.
 */
public interface EditorAttributeEvent {

    EffectMaskModel getMaskModel();

    /**
     * Whether the stage must rebuild its items: the mask came back by an undo or a redo.
     */
    boolean needRefresh();

    /**
     * 1 when the mask was reset on all key frames.
     */
    int getExtra();
}
