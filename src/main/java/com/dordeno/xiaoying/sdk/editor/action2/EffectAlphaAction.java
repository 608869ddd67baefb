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
public class EffectAlphaAction extends EffectValueAction<Integer>
        implements EffectOpacityAction, EffectAlphaOperate, EffectProgressOperation, ProgressEditAction {

    private static final String OPACITY_TEMPLATE = "assets_android://xiaoying/imageeffect/0x4B000000000F000B.xyt";

    private final boolean start;

    public EffectAlphaAction(EditContext context, int index, EffectDataModel model, int alpha, int oldAlpha,
                             boolean start) {
        super(context, index, model, oldAlpha < 0 ? null : oldAlpha, alpha);
        this.start = start;
    }

    @Override
    protected int write(QEffect effect, Integer alpha) {
        if (effect.getSubItemEffect(15, 0f) == null) {
            QEffect.QEffectSubItemSource source = new QEffect.QEffectSubItemSource();
            source.m_nEffctSubType = 15;
            source.m_nFrameType = 1;
            source.m_mediaSource = new QMediaSource(0, false, OPACITY_TEMPLATE);
            effect.setSubItemSource(source);
        }
        QEffect opacity = effect.getSubItemEffect(15, 0f);
        return opacity == null ? -1 : opacity.setProperty(EffectEditor.PROP_STYLE_DATA, new QStyle.QEffectPropertyData(1, alpha));
    }

    @Override
    protected CommandEvent reverse() {
        return new EffectAlphaAction(getEditContext(), index, model, oldValue, newValue, start);
    }

    @Override
    public boolean hasAlternate() {
        return oldValue != null;
    }

    @Override
    public boolean isVisible() {
        return newValue > 0;
    }

    @Override
    public int getProgress() {
        return newValue;
    }

    @Override
    public int getAlpha() {
        return newValue;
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
