package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that adds a glitch to an effect; the undo and redo tip is named after it.
 */
public interface GlitchAddOperate {
}
