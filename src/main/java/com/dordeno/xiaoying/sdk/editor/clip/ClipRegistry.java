package com.dordeno.xiaoying.sdk.editor.clip;

import com.dordeno.xiaoying.base.operation.observer.ClipEventListener;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;

/**
 * The clip manager under the name the template replace stage uses for it: it finds clips by key,
 * replaces one, and tells its listeners of each clip operation.
 */
public interface ClipRegistry extends ClipProvider {

    ClipCacheEntry getClipByKey(String key);

    void replaceClip(int index, ClipCacheEntry newClip, ClipCacheEntry oldClip);

    void addClipListener(ClipEventListener listener);

    void removeClipListener(ClipEventListener listener);
}
