package com.dordeno.xiaoying.sdk.editor.clip.action;

/**
 * A clip operation that crops the clip's picture.
 */
public interface CropAction {
}
