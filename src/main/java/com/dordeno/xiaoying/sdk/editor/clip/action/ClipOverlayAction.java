package com.dordeno.xiaoying.sdk.editor.clip.action;

/**
 * A clip operation (type 17) on the overlay effect of a clip.
 */
public interface ClipOverlayAction {

    int getClipIndex();

    boolean isEffectChanged();

    boolean isEffectRemoved();
}
