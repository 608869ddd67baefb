/*
 * Removes the effect at index from the storyboard after two checks. The editor data's list for the
 * group must have a model at index with the cached path. For groups where
 * EffectEditor.isPathSupported holds, some effect in the group must also carry that path under
 * property 4302. The removed effect is kept in effectRef, so the undo can insert a duplicate
 * through ClipInsertAction, and release destroys it. flagged marks the removal of a copy made by
 * ClipRangeOp and is reported by isCopy.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import android.text.TextUtils;

import java.util.List;

import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * 唯一性特效
 */
public class UniqueItemOp extends EditorEventData implements ClipReleaseEvent, EffectResetEvent, EffectDeleteOperate, EffectRemoveAction {
    private int index;
    private EffectDataModel cacheItem;
    /**
     * Set by apply from removeEffect. It is null before a successful apply and after release.
     */
    private QEffect effectRef;
    /**
     * Stored and exposed only through getExtraValue. ClipRangeOp passes -1.
     */
    private int extraValue;
    private boolean flagged;

    public UniqueItemOp(EditContext editContext, int index, EffectDataModel dataModel, int value) {
        super(editContext);
        this.index = index;
        this.cacheItem = dataModel;
        this.extraValue = value;
    }

    public int getExtraValue() {
        return extraValue;
    }

    @Override
    public int getIndex() {
        return index;
    }

    /**
     * Type 1, at the head of the type chain, so that EffectDeleteOperate's getOperateType (1 names a
     * freeze's cut in the tip) stays the chain's -1.
     */
    @Override
    public int getActionType() {
        return 1;
    }

    @Override
    public EffectDataModel getCacheItem() {
        try {
            return cacheItem.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    protected CommandEvent createRedoOp() {
        // The undo puts the removed effect back at the same index, whole: its marks, volume and fades.
        ClipInsertAction removeOp = new ClipInsertAction(getEditContext(), cacheItem.groupId, cacheItem, index, false);
        // A duplicate is handed over so that effectRef stays with this op and release can still
        // destroy it. Without a prior successful apply, the undo gets null.
        removeOp.setRemovedEffect(effectRef == null ? null : effectRef.duplicate());
        return removeOp;
    }

    @Override
    public boolean apply() {
        EditorData data = getEditContext().getEditorData();
        if (data == null) {
            return false;
        }

        List<EffectDataModel> dataModelList = data.getEffectList(this.cacheItem.groupId);
        if (dataModelList == null) {
            return false;
        }

        int size = dataModelList.size();
        // With 3 models, indexes 0 to 2 pass, while 3 and -1 return false before any list access.
        if (index < 0 || index >= size) {
            return false;
        }

        EffectDataModel dataModel = dataModelList.get(index);
        if (dataModel == null) {
            return false;
        }

        // The model at index must carry the cached path, so a shifted list does not lead to
        // removing a different effect.
        if (!TextUtils.equals(cacheItem.getPath(), dataModelList.get(index).getPath())) {
            return false;
        }

        String path = cacheItem.getPath();
        // TextUtils.equals treats two null paths as equal, so this check is what rejects them.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (EffectEditor.isPathSupported(getGroupId())) {
            if (!containsPath(path)) {
                return false;
            }
        }

        // A null return means nothing was removed, and apply reports failure.
        effectRef = EffectEditor.removeEffect(getEditContext().getStoryboard(), cacheItem.groupId, index);
        return effectRef != null;
    }

    public void release() {
        if (effectRef != null) {
            ClipUtils.destroyEffect(effectRef);
            effectRef = null;
        }
    }

    /**
     * 判断是否有唯一性的特效在布局
     */
    private boolean containsPath(String path) {
        // Walks the group's effects in order and stops at the first whose property 4302 equals the
        // path. It returns false when the storyboard is null or the group has no effects.
        QStoryboard storyboard = getEditContext().getStoryboard();
        if (storyboard == null) {
            return false;
        }

        boolean pathExisted = false;

        int effectCount = ClipUtils.getEffectCount(getEditContext().getStoryboard(),
                getGroupId());
        if (effectCount <= 0) {
            return pathExisted;
        }

        for (int i = 0; i < effectCount; i++) {
            QEffect qEffect = ClipUtils.getEffect(getEditContext().getStoryboard(),
                    getGroupId(), i);
            if (qEffect != null) {
                // A null property value never equals path, so that effect does not count as a
                // match.
                String curPath = (String) qEffect.getProperty(4302);
                if (path.equals(curPath)) {
                    pathExisted = true;
                    break;
                }
            }
        }

        return pathExisted;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Flagged, it takes away the copy that an effect's duplicate made (ClipRangeOp's undo).
     */
    @Override
    public boolean isCopy() {
        return flagged;
    }

    @Override
    public boolean isUndoable() {
        // Always undoable, and never combined with neighboring ops.
        return true;
    }

    @Override
    public boolean isCombinable() {
        return false;
    }


}
