/*
 * Records one mode flag change on an effect as an undoable step. apply writes the flag into the
 * cached item and passes it to EffectEditor.applyMode for the effect at index in the item's group.
 * createCopy builds the reverse step with the flag inverted.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

/**
 * set mode flag
 */

public class ModeAction extends EditorEventData {

    private EffectDataModel cacheItem;

    private int index;
    private boolean flag;

    public ModeAction(EditContext ctx, int index, EffectDataModel item, boolean bIs3D) {
        super(ctx);
        this.index = index;
        this.cacheItem = item;
        this.flag = bIs3D;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel getCacheItemCopy() {
        // Each call returns a new duplicate of the cached item, or null if duplicate throws.
        EffectDataModel item = null;
        try {
            item = cacheItem.duplicate();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return item;
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    protected CommandEvent createCopy() {
        // The copy keeps the same cached item and index but carries the opposite flag, so applying
        // it returns the effect to its prior mode.
        return new ModeAction(getEditContext(), index, cacheItem, !flag);
    }

    @Override
    public boolean isCompound() {
        return false;
    }


    @Override
    public boolean apply() {
        // The cached item is written before the engine call, so it holds the new flag whatever
        // applyMode returns.
        cacheItem.modeEnabled = flag;
        return EffectEditor.applyMode(getEditContext().getStoryboard(),
                getGroupId(),
                index, flag);
    }

    public boolean getFlag() {
        return flag;
    }

    @Override
    public int getActionType() {
        return 22;
    }
}
