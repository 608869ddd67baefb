package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.clip.action.AdjustEffectOperate;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;

/**
 * The adjust stage's values written to the clip's adjust effect (group 105), which is added from
 * its template when the clip has none, as ColorCurveOperation does; the undo writes the old values.
 */
public class AdjustEffectParamAction extends ClipAction implements AdjustEffectOperate {
    private final int index;
    private final QStyle.QEffectPropertyData[] props;
    private final QStyle.QEffectPropertyData[] oldProps;
    private final int effectId;

    public AdjustEffectParamAction(EditorContext context, int index, QStyle.QEffectPropertyData[] props,
                                   QStyle.QEffectPropertyData[] oldProps, int effectId) {
        super(context);
        this.index = index;
        this.props = props;
        this.oldProps = oldProps;
        this.effectId = effectId;
    }

    @Override
    public boolean run() {
        QClip clip = ClipUtils.getClipAt(getContext().getStoryboard(), index);
        if (clip == null || props == null) {
            return false;
        }
        if (EffectUtils.findEffectIndex(clip, 105) < 0) {
            EffectUtils.addEffectFromAsset(clip, "assets_android://xiaoying/imageeffect/0x4B00000000080002.xyt",
                    getContext().getAssetHelper().getAssetSource(), 105);
        }
        return EffectUtils.applyProperties(props, EffectUtils.getEffect(clip, 105, 0)) == 0;
    }

    @Override
    public boolean isReversible() {
        return oldProps != null;
    }

    @Override
    protected CommandEvent createCopy() {
        return new AdjustEffectParamAction(getContext(), index, oldProps, props, effectId);
    }

    @Override
    public int getClipIndex() {
        return index;
    }

    @Override
    public boolean isApplyAll() {
        return index < 0;
    }

    @Override
    public int getId() {
        return effectId;
    }
}
