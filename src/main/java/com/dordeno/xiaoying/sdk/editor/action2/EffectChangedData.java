package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * A change of an effect's plugins (added, removed, replaced or toggled), as a plugin stage hears of it.
 */
public interface EffectChangedData {
}
