/*
 * Presenter that gives subtitle stages their current text effect and its edit operations. It reads
 * the group's effect list through the inherited effectOperator at effectIndex, which
 * setCurEditEffectIndex can change at any time, forwards range changes to moveEffectAt and reads
 * the mask property of the current engine effect.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.base;

import com.dordeno.vivacut.editor.stage.effect.base.BaseEffectPresenter;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.xiaoying.sdk.editor.EffectMaskModel;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import xiaoying.engine.clip.QEffect;

/**
 * getGroupId always returns 3, and every effect lookup here uses that value.
 */
public class SubtitleEffectHolder<T extends EffectStageHost> extends BaseEffectPresenter<T> {

    public EditorOperateManager operateManager;

    public SubtitleEffectHolder(int effectIndex, EditorOperateManager operateManager, T stageHost) {
        super(operateManager, stageHost, effectIndex);
        this.operateManager = operateManager;
    }

    @Override
    public int getGroupId() {
        return 3;
    }

    public EffectDataModel getCurEffectDataModel() {
        // Returns null for a negative index, a missing list or an index past the end; for example
        // index 2 in a list of two effects gives null.
        if (effectOperator != null && effectIndex >= 0 && effectOperator.getEffectList(getGroupId()) != null && effectIndex < effectOperator.getEffectList(getGroupId()).size()) {
            return effectOperator.getEffectList(getGroupId()).get(effectIndex);
        } else {
            return null;
        }
    }

    @Override
    public int getCurEditEffectIndex() {
        return effectIndex;
    }

    public void setCurEditEffectIndex(int curEditEffectIndex) {
        // No bounds check here; getCurEffectDataModel returns null for indexes that are out of
        // range.
        this.effectIndex = curEditEffectIndex;
    }

    /**
     * Sets where the effect at index stands on the timeline; isMove tells a move from a trim.
     */
    public void updateRange(int index, int start, int length, boolean isMove) {
        // Only the index, start, length and move flag come from the caller; the last argument is
        // always true.
        moveEffectAt(index, start, length, isMove, true);
    }

    /**
     * The mask the current text holds, or null without one.
     */
    public EffectMaskModel getMaskData() {
        QEffect effect = getCurrentQEffect();
        // Null is returned when there is no current effect or when its mask property is not an
        // EffectMaskModel.
        Object mask = effect == null ? null : effect.getProperty(EffectEditor.PROP_MASK);
        return mask instanceof EffectMaskModel ? (EffectMaskModel) mask : null;
    }

}
