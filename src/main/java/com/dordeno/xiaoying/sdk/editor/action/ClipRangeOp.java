package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.sdk.editor.clip.action.ClipStateAction;

import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

import xiaoying.engine.clip.QClip;

/**
 * Clip range action
 * <p>
 * Binds the cached clip items to the clips that are already in the storyboard,
 * starting at {@link #index}, then refreshes the transitions.
 */
public class ClipRangeOp extends EffectAction implements ClipStateAction {
    /**
     * Kind of clip operation
     * {1} 插入
     * {2} 复制
     */
    private int kind;
    /**
     * Start index of this clip range
     */
    private int index;
    /**
     * Transition cache taken after the clips are applied
     */
    private SparseArray<ClipCacheEntry.CacheItem> pendingCache = new SparseArray<>();
    /**
     * Cache items of the clips in this range
     */
    private List<ClipCacheEntry> cacheItems;
    /**
     * Clips fetched from the storyboard for this range
     */
    private List<QClip> clips;
    private int state;

    public ClipRangeOp(EditContext context, int index, List<ClipCacheEntry> items, int state, int kind) {
        super(context);
        this.index = index;
        this.cacheItems = items;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public boolean perform() {
        // Each perform starts a new list. release() frees only the clips of the latest perform.
        clips = new ArrayList<>();
        return applyClips();
    }

    @Override
    public boolean canMerge() {
        return false;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public List<ClipCacheEntry> getCacheItems() {
        return cacheItems;
    }

    public SparseArray<ClipCacheEntry.CacheItem> getPendingCache() {
        return pendingCache;
    }

    /**
     * Insert action
     *
     * @return true if success
     */
    private boolean applyClips() {
        EditContext context = getEditContext();
        if (index < 0 || cacheItems == null) {
            return false;
        }
        boolean ok = true;
        List<ClipCacheEntry> origins = EditorClipUtils.loadAllClipItems(getEditContext().getStoryboard());
        // Only in normal edit mode must the clip at index already exist and carry the key of the
        // first cache item. Other modes skip this check.
        if (undoType == UndoType.normal) {
            if (index >= origins.size()) {
                return false;
            }
            if (cacheItems.size() < 1) {
                return false;
            }
            ClipCacheEntry origin = origins.get(index);
            ClipCacheEntry target = cacheItems.get(0);
            if (origin == null) {
                return false;
            }
            if (!target.getClipKey().equals(origin.getClipKey())) {
                return false;
            }
        }
        if (context.getStoryboard() == null) {
            return false;
        }
        // The first cache item is bound to index and the loop walks up. For example,
        // index 2 with three items reads clips 2, 3 and 4.
        int last = index;
        for (ClipCacheEntry anItem : cacheItems) {
            QClip clip = ClipUtils.getClip(context.getStoryboard(), last);
            if (clip != null) {
                anItem.setUniqueId((String) clip.getProperty(12348));
                clips.add(clip);
            }
            last += 1;
        }
        // Succeeds only if every index in the range gave a clip. The clips that were found stay in
        // the list until release().
        ok = clips.size() == cacheItems.size();
        // auto transition
        if (ok) {
            AutoTransitionAction action = new AutoTransitionAction(getEditContext());
            action.perform();
            // pendingCache is replaced only on success. Otherwise it keeps its earlier value,
            // which is empty before the first successful perform.
            SparseArray<ClipCacheEntry.CacheItem> transitionCache = action.transitionCache;
            pendingCache = transitionCache;
        }
        return ok;
    }

    /**
     * Frees every fetched clip and nulls the list, so a second call does nothing.
     */
    public void release() {
        if (clips != null) {
            for (QClip clip : clips) {
                ClipUtils.releaseClip(clip);
            }
            clips.clear();
            clips = null;
        }
    }

    public int getState() {
        return state;
    }

    public boolean isDuplicate() {
        return kind == 2;
    }

    public boolean isInsertKind() {
        return kind == 1;
    }

    @Override
    public int getActionType() {
        return 1;
    }

    @Override
    public boolean affectsAllClips() {
        return true;
    }


}
