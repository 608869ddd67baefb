/*
 * Duplicates one storyboard clip: it clones the clip at index, gives the clone a fresh id in
 * property 12348 and inserts it right after the original, at index + 1. perform only makes the
 * copy. Undo is a ClipDeleteAction on index + 1 that reads that position's cache entry again when
 * it executes. getIndex reports index + 1, the copy's slot.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import java.util.ArrayList;
import java.util.List;

import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.engine.IdUtils;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;

import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * 片段复制
 * <p>
 * 不做撤销操作，采用片段的方式做撤销
 */
public class ClipDuplicateOp extends EffectAction {
    /**
     * 需要进行复制的片段索引
     */
    private int index;

    /**
     * @param context 编辑上下文 index clip索引
     */
    public ClipDuplicateOp(EditContext context, int index) {
        super(context);
        this.index = index;
    }

    @Override
    public boolean perform() {
        return duplicateClip();
    }

    /**
     * 复制片段操作
     * <p>
     * 1.首先获取原有片段的克隆
     * 2.拿到片段克隆,赋予其唯一ID
     * 3.插入到复制的片段位置
     *
     * @return True:复制成功 False:复制失败
     */
    private boolean duplicateClip() {
        EditContext context = getEditContext();
        if (context == null) {
            return false;
        }

        QStoryboard storyboard = getEditContext().getStoryboard();
        if (storyboard == null) {
            return false;
        }

        QClip originClip = ClipUtils.getClip(storyboard, index);
        if (originClip == null) {
            return false;
        }

        // A failed clone stops here with nothing inserted, so the storyboard is unchanged.
        QClip duplicateClip = ClipPropertyUtils.cloneClip(originClip);
        if (duplicateClip == null) {
            return false;
        }

        // Without its own id the copy would carry the same 12348 value as its source; a non-zero
        // result stops before insertion.
        int ret = duplicateClip.setProperty(12348, IdUtils.createUniqueId());
        if (ret != 0) {
            return false;
        }
        // add clip
        ret = ClipUtils.insertClip(storyboard, duplicateClip, index + 1);
        // On a failed insert the clone is not in the storyboard, so it is uninitialised here; a
        // result of 0 from insertClip is the only success.
        if (ret != 0) {
            duplicateClip.unInit();
        }

        return ret == 0;
    }

    @Override
    protected CommandEvent createUndoAction() {
        // Undo removes the single clip at index + 1 (a delete of type 2, a duplicate's), read as it
        // stands when undone: a redone duplicate gives the copy a new id.
        List<ClipCacheEntry> caches = new ArrayList<>(1);
        // Snapshot of the clip items when undo is built; with index 2 and four items, entry 3 (the
        // copy) goes into caches.
        List<ClipCacheEntry> origin = EditorClipUtils.loadAllClipItems(getEditContext().getStoryboard());
        int clip = index + 1;
        if (origin != null && origin.size() > clip) {
            caches.add(origin.get(clip));
        }
        return new ClipDeleteAction(getContext(), index + 1, caches, 0, 2) {
            @Override
            public boolean execute() {
                // set(0) needs the entry added above, so the storyboard must have held index + 2
                // items when undo was built; the fresh read picks up the copy's current id.
                caches.set(0, EditorClipUtils.loadAllClipItems(getEditContext().getStoryboard()).get(index + 1));
                return super.execute();
            }
        };
    }

    @Override
    public boolean needRefresh() {
        return false;
    }

    @Override
    public int getIndex() {
        // Points at the copy, not the source: duplicating clip 2 reports 3.
        return index + 1;
    }

    @Override
    public int getActionType() {
        return 6;
    }
}
