package com.dordeno.xiaoying.sdk.editor.clip;

import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;

import java.util.List;

/**
 * What hands out the project's clips (the clip manager, EditorOperationListener, is one).
 */
public interface ClipProvider {

    List<ClipCacheEntry> getClipList();
}
