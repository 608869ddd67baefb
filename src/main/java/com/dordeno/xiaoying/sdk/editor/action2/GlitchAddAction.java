/*
 * Adds a glitch sub item to a storyboard effect and records how to take it off again. apply finds
 * the effect by the model's group and the index, then sets a sub item source built from the
 * config. It then reads that sub item back and gives it its range. The undo action removes the sub
 * item of the same type. The sub type is derived from templateId on each call, so apply and the
 * undo name the same type.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;

/**
 * Adds a glitch to the effect at an index: a sub item of the glitch's type made from its template,
 * played from start for length ms within the effect. Its undo removes that sub item.
 */
public class GlitchAddAction extends EditorEventData implements ClipEffectAction {

    private final int index;
    private final EffectDataModel model;
    /**
     * Kept only to derive the sub item type through QEffect.getSubItemType.
     */
    private final long templateId;
    private final String config;
    private final int start;
    private final int length;

    public GlitchAddAction(EditContext context, int index, EffectDataModel model, long templateId, String config,
                           int start, int length, int layer) {
        super(context);
        this.index = index;
        this.model = model;
        this.templateId = templateId;
        this.config = config;
        this.start = start;
        this.length = length;
    }

    @Override
    public boolean apply() {
        QEffect effect = EffectEditor.getEffect(getEditContext().getStoryboard(), getGroupId(), index);
        if (effect == null) {
            return false;
        }
        // Frame type and effect mode 1 go with the config path wrapped in a QMediaSource.
        QEffect.QEffectSubItemSource source = new QEffect.QEffectSubItemSource();
        source.m_nEffctSubType = getSubType();
        source.m_nFrameType = 1;
        source.m_nEffectMode = 1;
        source.m_mediaSource = new QMediaSource(0, false, config);
        // If the source fails, apply returns false before any range is written, since there is no
        // sub item to give a range.
        if (effect.setSubItemSource(source) != 0) {
            return false;
        }
        // The glitch is read back as the first sub item (position 0) of its type, and a missing
        // one makes apply fail.
        QEffect sub = effect.getSubItemEffect(getSubType(), 0);
        // For start 1000 and length 500, the QRange makes the glitch play from 1000 to 1500 ms
        // within the effect. Any non-zero engine result counts as failure.
        return sub != null && sub.setProperty(EffectEditor.PROP_SUB_RANGE, new QRange(start, length)) == 0;
    }

    @Override
    protected CommandEvent createUndoAction() {
        // The undo shares this model and index, so it acts on whatever effect sits at that index
        // of the group when it runs.
        return new SubItemRemoveOperation(getEditContext(), index, model, getSubType());
    }

    @Override
    public int getActionType() {
        return 20;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getGroupId() {
        return model.groupId;
    }

    public int getSubType() {
        return QEffect.getSubItemType(templateId);
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }

    public String getConfig() {
        return config;
    }

    /**
     * The glitch is a new sub effect, so the effect is applied again.
     */
    @Override
    public boolean shouldAddEffect() {
        return true;
    }
}
