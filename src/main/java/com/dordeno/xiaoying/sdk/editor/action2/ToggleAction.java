/*
 * Records an enable or disable of an effect as a step that does no engine work. apply always
 * returns true and changes nothing, so the enabled flag only reaches callers through isEnabled.
 * hasAlternate is false, so no reverse step is offered.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

/**
 * Enable/disable
 */

public class ToggleAction extends EditorEventData {


    int index;
    boolean enabled;

    //编辑element对象
    EffectDataModel cacheItem;

    public ToggleAction(EditContext ctx, EffectDataModel item, int index, boolean enabled) {
        super(ctx);
        // The item is stored as given; getCacheItemCopy hands out a fresh duplicate on each call,
        // or null if duplication throws.
        this.cacheItem = item;
        this.index = index;
        this.enabled = enabled;
    }
    @Override
    public boolean hasAlternate() {
        return false;
    }
    @Override
    public boolean isCompound() {
        return false;
    }
    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel getCacheItemCopy() {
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
    public boolean apply() {
        // Succeeds without touching the storyboard or the cached item.
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getActionType() {
        return 17;
    }
}
