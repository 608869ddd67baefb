package com.dordeno.xiaoying.sdk.editor.clip.action;

/**
 * A clip operation (type 3) that shifts the playhead by an offset.
 */
public interface ClipOffsetAction {

    int getOffset();
}
