package com.dordeno.xiaoying.sdk.editor.effect;

/**
 * A clip operation that changes a property of the clip's own effects.
 */
public interface ClipPropertyAction {
}
