package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;

/**
 * Sets how opaque the effect at an index is (0 to 100): the value of the effect's opacity sub
 * item (type 15), which the opacity key frames also use. Its undo sets the old value; a change
 * with no old value (below 0, a step of a drag) is not undoable.
 */
public class EffectAlphaAction extends EditorEventData
        implements EffectOpacityAction, EffectAlphaOperate, EffectProgressOperation, ProgressEditAction {

    private static final String OPACITY_TEMPLATE = "assets_android://xiaoying/imageeffect/0x4B000000000F000B.xyt";

    private final int index;
    private final EffectDataModel model;
    private final int alpha;
    private final int oldAlpha;
    private final boolean start;

    public EffectAlphaAction(EditContext context, int index, EffectDataModel model, int alpha, int oldAlpha,
                             boolean start) {
        super(context);
        this.index = index;
        this.model = model;
        this.alpha = alpha;
        this.oldAlpha = oldAlpha;
        this.start = start;
    }

    @Override
    public boolean apply() {
        QEffect effect = EffectEditor.getEffect(getEditContext().getStoryboard(), model.groupId, index);
        if (effect == null) {
            return false;
        }
        if (effect.getSubItemEffect(15, 0f) == null) {
            QEffect.QEffectSubItemSource source = new QEffect.QEffectSubItemSource();
            source.m_nEffctSubType = 15;
            source.m_nFrameType = 1;
            source.m_mediaSource = new QMediaSource(0, false, OPACITY_TEMPLATE);
            effect.setSubItemSource(source);
        }
        QEffect opacity = effect.getSubItemEffect(15, 0f);
        return opacity != null && opacity.setProperty(EffectEditor.PROP_STYLE_DATA, new QStyle.QEffectPropertyData(1, alpha)) == 0;
    }

    @Override
    protected CommandEvent createUndoAction() {
        return oldAlpha < 0 ? null : new EffectAlphaAction(getEditContext(), index, model, oldAlpha, alpha, start);
    }

    @Override
    public boolean hasAlternate() {
        return oldAlpha >= 0;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getGroupId() {
        return model.groupId;
    }

    @Override
    public EffectDataModel getClipCopy() {
        try {
            return model.copy();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public boolean isVisible() {
        return alpha > 0;
    }

    @Override
    public int getProgress() {
        return alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public boolean isStart() {
        return start;
    }

    @Override
    public boolean shouldUpdateOverlay() {
        return start;
    }
}
