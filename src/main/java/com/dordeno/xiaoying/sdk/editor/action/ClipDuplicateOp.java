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

        QClip duplicateClip = ClipPropertyUtils.cloneClip(originClip);
        if (duplicateClip == null) {
            return false;
        }

        // The copy gets a new unique id under 12348, the same property ClipRangeOp reads into a
        // cache's unique id. A nonzero engine result aborts before the insert.
        int ret = duplicateClip.setProperty(12348, IdUtils.createUniqueId());
        if (ret != 0) {
            return false;
        }
        // add clip
        ret = ClipUtils.insertClip(storyboard, duplicateClip, index + 1);

        return ret == 0;
    }

    @Override
    protected CommandEvent createUndoAction() {
        // Undo is a ClipRangeOp of kind 2 over the single cache at index + 1. If the storyboard
        // has no clip there, the list is empty and that op fails in normal edit mode.
        List<ClipCacheEntry> caches = new ArrayList<>(1);
        List<ClipCacheEntry> origin = EditorClipUtils.loadAllClipItems(getEditContext().getStoryboard());
        int clip = index + 1;
        if (origin != null && origin.size() > clip) {
            caches.add(origin.get(clip));
        }
        return new ClipRangeOp(getEditContext(), index + 1, caches, 0, 2);
    }

    @Override
    public boolean needRefresh() {
        return false;
    }

    @Override
    public int getIndex() {
        return index + 1;
    }

    @Override
    public int getActionType() {
        return 6;
    }
}
