/*
 * Sets the base value of the key frame float data held by an effect's type 15 sub item. The data
 * is read through property 4204, changed and written back. The same value is reported as the
 * effect's opacity by isVisible and getProgress, where 1 is full opacity. isReady always returns
 * false.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameFloatData;

public class KeyFrameBaseValueOperation extends EditorEventData implements EffectOpacityAction {
    int index;
    EffectDataModel cache;
    boolean success;
    private float baseValue;

    public KeyFrameBaseValueOperation(EditContext editContext, int index, EffectDataModel cache, float baseValue) {
        super(editContext);
        this.index = index;
        this.cache = cache;
        this.baseValue = baseValue;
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
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean apply() {
        QEffect effect = ClipUtils.getEffect(getEditContext().getStoryboard(), getGroupId(), index);
        if (effect == null) {
            return false;
        }
        // The sub item must already exist; this operation never creates it.
        QEffect subEffect = effect.getSubItemEffect(15, 0);
        if (subEffect == null) {
            return false;
        }
        // Only baseValue changes; the rest of the data read from the engine is written back as it
        // came.
        QKeyFrameFloatData data = (QKeyFrameFloatData) subEffect.getProperty(4204);
        if (data == null) {
            return false;
        }
        data.baseValue = baseValue;
        success = subEffect.setProperty(4204, data) == 0;
        return success;
    }

    public float getBaseValue() {
        return baseValue;
    }

    @Override
    public int getType() {
        return 24;
    }

    /**
     * A fully transparent effect counts as hidden.
     */
    @Override
    public boolean isVisible() {
        return baseValue > 0;
    }

    /**
     * The opacity as a percentage: base value 1 is 100.
     */
    @Override
    public int getProgress() {
        // Example: 0.456 gives Math.round(45.6) = 46.
        return Math.round(baseValue * 100);
    }
}
