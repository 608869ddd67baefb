/*
 * Removes one sub item, chosen by sub type, from an effect found on the storyboard by group id and
 * index. The constructor keeps two copies of the cache it is given. One serves its own lookups;
 * from the other, createCopy builds an EffectRestoreOperation that writes the whole effect back.
 * apply returns true whenever the effect is found, without checking the removal.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

import xiaoying.engine.clip.QEffect;

public class SubItemRemoveOperation extends EditorEventData {

    /**
     * Copied in the constructor; if the copy throws, this stays null.
     */
    private EffectDataModel cache;

    private int index;
    /**
     * A second, separate copy of the same cache, taken before anything is removed, for the restore
     * operation.
     */
    private EffectDataModel undoCache;
    private int subType;

    public SubItemRemoveOperation(EditContext editContext, int index, EffectDataModel cache, int subType) {
        super(editContext);
        this.index = index;
        try {
            this.cache = cache.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        try {
            this.undoCache = cache.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        this.subType = subType;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel copyCache() {
        try {
            return cache.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getGroupId() {
        return cache.groupId;
    }

    @Override
    protected CommandEvent createCopy() {
        // The reverse restores the effect from the saved state instead of adding the sub item
        // again.
        return new EffectRestoreOperation(getEditContext(), index, undoCache, null, true);
    }

    @Override
    public boolean apply() {
        QEffect effect = ClipUtils.getEffect(getEditContext().getStoryboard(), getGroupId(), index);
        if (effect == null) {
            return false;
        }
        effect.destorySubItemEffect(subType, 0);
        return true;
    }

    public int getSubType() {
        return subType;
    }

    @Override
    public int getType() {
        return 14;
    }

    @Override
    public boolean isReversible() {
        return false;
    }
}
