package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that gives an effect's sound the focus over the clips', or takes it away.
 */
public interface EffectAudioFocusAction {

    boolean isAudioFocus();
}
