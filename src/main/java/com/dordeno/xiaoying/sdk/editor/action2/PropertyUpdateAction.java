/*
 * Writes a set of named float values onto a list of engine effects as one undoable edit. apply
 * reads each effect's group name through property 4302, looks it up in floatValues and writes the
 * value through property 4100. Effects whose name has no entry are skipped. extraValues holds the
 * values to return to, and createCopy builds the reverse step that writes them.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

import java.util.List;
import java.util.Map;

import xiaoying.engine.clip.QEffect;

/**
 * 动画内容编辑action
 */

public class PropertyUpdateAction extends EditorEventData {

    private int index;

    //编辑element对象
    private EffectDataModel cacheItem;

    //动画内容
    private Map<String, Float> floatValues;

    private List<QEffect> effects;

    private Map<String, Float> extraValues;

    public PropertyUpdateAction(EditContext ctx, int index,
                                EffectDataModel item,
                                List<QEffect> effects,
                                Map<String, Float> floatValues,
                                Map<String, Float> extraValues) {
        super(ctx);
        this.index = index;
        this.cacheItem = item;
        this.effects = effects;
        this.floatValues = floatValues;
        this.extraValues = extraValues;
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
    public boolean hasAlternate() {
        // True only when values to return to were given.
        return extraValues != null;
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    protected CommandEvent createCopy() {
        // The reverse step writes extraValues as its values and gets null extras, so it has no
        // alternate of its own.
        return new PropertyUpdateAction(getEditContext(), index, cacheItem, effects, extraValues, null);
    }
    @Override
    public boolean apply() {
        if (effects != null) {
            // The loop stops at the first write that returns non-zero, and effects earlier in the
            // list keep their new values. It returns true when every write succeeded or was
            // skipped, which includes an empty list. A null list returns false.
            for (int i = 0; i < effects.size(); i++) {
                QEffect qEffect = effects.get(i);
                String groupName = ((String) qEffect.getProperty(4302));
                if (null == floatValues.get(groupName)) {
                    continue;
                }
                int nRet = qEffect.setProperty(4100,
                        floatValues.get(groupName));
                if (nRet != 0) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getActionType() {
        return 34;
    }

}
