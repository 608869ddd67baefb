package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An update of an effect's plugin attributes, as a plugin stage hears of it.
 */
public interface EffectUpdatedData {
}
