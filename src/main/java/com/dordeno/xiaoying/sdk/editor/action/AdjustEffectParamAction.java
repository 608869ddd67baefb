package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.constant.EffectIds;
import com.dordeno.xiaoying.sdk.editor.clip.action.AdjustEffectOperate;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;

/**
 * The adjust stage's values written to the clip's adjust effect (group 105), which is added from
 * its template when the clip has none, as ColorCurveOperation does; the undo writes the old values.
 * Applied to all, every clip takes the values of the clip at index, and the undo gives each clip its own back.
 */
public class AdjustEffectParamAction extends ClipAction implements AdjustEffectOperate {
    private final int index;
    private final QStyle.QEffectPropertyData[] props;
    private final QStyle.QEffectPropertyData[] oldProps;
    private final int effectId;
    private final boolean applyAll;
    /** The adjustment's name and its value, as the undo tip names them. */
    private final String label;
    private final int intensity;
    /** Applied to all: each clip's values before the run, and those that the undo puts back on each. */
    private QStyle.QEffectPropertyData[][] ownProps, clipProps;

    public AdjustEffectParamAction(EditorContext context, int index, QStyle.QEffectPropertyData[] props,
                                   QStyle.QEffectPropertyData[] oldProps, int effectId, boolean applyAll,
                                   String label, int intensity) {
        super(context);
        this.index = index;
        this.props = props;
        this.oldProps = oldProps;
        this.effectId = effectId;
        this.applyAll = applyAll;
        this.label = label;
        this.intensity = intensity;
    }

    @Override
    public boolean run() {
        if (!applyAll) {
            return apply(index, props);
        }
        QStyle.QEffectPropertyData[] values = valuesOf(index);
        boolean applied = true;
        ownProps = new QStyle.QEffectPropertyData[ClipUtils.getClipCount(getContext().getStoryboard())][];
        for (int i = 0; i < ownProps.length; i++) {
            ownProps[i] = valuesOf(i);
            applied &= apply(i, clipProps != null ? clipProps[i] : values);
        }
        return applied;
    }

    private QStyle.QEffectPropertyData[] valuesOf(int clipIndex) {
        return EffectUtils.getEffectPropertyData(getContext().getEngine(),
                ClipUtils.getClipAt(getContext().getStoryboard(), clipIndex), 105, EffectIds.ADJUST_PARAM_ID);
    }

    private boolean apply(int clipIndex, QStyle.QEffectPropertyData[] values) {
        QClip clip = ClipUtils.getClipAt(getContext().getStoryboard(), clipIndex);
        if (clip == null || values == null) {
            return false;
        }
        if (EffectUtils.findEffectIndex(clip, 105) < 0) {
            EffectUtils.addEffectFromAsset(clip, "assets_android://xiaoying/imageeffect/0x4B00000000080002.xyt",
                    getContext().getAssetHelper().getAssetSource(), 105);
        }
        return EffectUtils.applyProperties(values, EffectUtils.getEffect(clip, 105, 0)) == 0;
    }

    @Override
    public boolean isReversible() {
        return oldProps != null || applyAll;
    }

    @Override
    protected CommandEvent createCopy() {
        AdjustEffectParamAction undo = new AdjustEffectParamAction(getContext(), index, oldProps, props, effectId, applyAll,
                label, intensity);
        undo.clipProps = ownProps;
        return undo;
    }

    @Override
    public int getClipIndex() {
        return index;
    }

    @Override
    public boolean isApplyAll() {
        return applyAll;
    }

    @Override
    public int getId() {
        return effectId;
    }

    public String getParamName() {
        return label;
    }

    public int getValue() {
        return intensity;
    }
}
