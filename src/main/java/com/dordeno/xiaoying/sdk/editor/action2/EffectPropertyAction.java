/*
 * Writes a batch of style property values and an optional colour curve onto one effect, found by
 * group and index. Its undo is the same action with the old and new sets swapped. Properties are
 * written in array order, and the first nonzero engine result fails the action. The curve is
 * written only after every property has been accepted. getSparseValues turns the written
 * properties into an id-to-value map for listeners, and isModified tells whether there was
 * anything to write.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import android.util.SparseIntArray;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameColorCurveData;

/**
 * Writes style properties and a colour curve onto the effect at an index; its undo writes the
 * previous ones.
 */
public class EffectPropertyAction extends EditorEventData implements EffectAdjustBatchOperate, EffectUpdateOperate {

    private final int index;
    private final EffectDataModel model;
    private final QStyle.QEffectPropertyData[] properties;
    private final QStyle.QEffectPropertyData[] oldProperties;
    private final QKeyFrameColorCurveData curve;
    private final QKeyFrameColorCurveData oldCurve;
    /**
     * effectType is reported as the manage id. Both effectType and filterType are passed to the
     * undo unchanged.
     */
    private final long effectType;
    private final long filterType;

    public EffectPropertyAction(EditContext context, int index, EffectDataModel model,
                                QStyle.QEffectPropertyData[] properties, QStyle.QEffectPropertyData[] oldProperties,
                                QKeyFrameColorCurveData curve, QKeyFrameColorCurveData oldCurve, long effectType,
                                long filterType) {
        super(context);
        this.index = index;
        this.model = model;
        this.properties = properties;
        this.oldProperties = oldProperties;
        this.curve = curve;
        this.oldCurve = oldCurve;
        this.effectType = effectType;
        this.filterType = filterType;
    }

    @Override
    public boolean apply() {
        QEffect effect = EffectEditor.getEffect(getEditContext().getStoryboard(), model.groupId, index);
        if (effect == null) {
            return false;
        }
        // A null array skips the property step, so a change that carries only a curve still
        // applies.
        if (properties != null) {
            for (QStyle.QEffectPropertyData data : properties) {
                if (effect.setProperty(EffectEditor.PROP_STYLE_DATA, data) != 0) {
                    return false;
                }
            }
        }
        // A null curve counts as success. Otherwise the action succeeds only when the engine
        // accepts the curve with 0.
        return curve == null || effect.setProperty(EffectEditor.PROP_COLOR_CURVE, curve) == 0;
    }

    @Override
    protected CommandEvent createUndoAction() {
        // With neither old properties nor an old curve there is nothing to restore, so the step is
        // not undoable. If only one of them is present, the undo writes just that one.
        if (oldProperties == null && oldCurve == null) {
            return null;
        }
        return new EffectPropertyAction(getEditContext(), index, model, oldProperties, properties, oldCurve, curve,
                effectType, filterType);
    }

    @Override
    public int getActionType() {
        return 62;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getGroupId() {
        return model.groupId;
    }

    /**
     * The written values by property id.
     */
    @Override
    public SparseIntArray getSparseValues() {
        SparseIntArray values = new SparseIntArray();
        if (properties != null) {
            for (QStyle.QEffectPropertyData data : properties) {
                // When two entries share an id, the later one overwrites the earlier in the map.
                values.put(data.mID, data.mValue);
            }
        }
        return values;
    }

    @Override
    public boolean isModified() {
        // True when either a property set or a curve was given, even if the property array is
        // empty.
        return properties != null || curve != null;
    }

    @Override
    public long getManageId() {
        return effectType;
    }
}
