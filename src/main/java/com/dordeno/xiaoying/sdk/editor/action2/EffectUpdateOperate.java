package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that writes a QR code's adjust values onto an effect (EffectPropertyAction is one).
 */
public interface EffectUpdateOperate {

    boolean isModified();

    /**
     * The id of the QR code record whose values were written.
     */
    long getManageId();
}
