package com.dordeno.vivacut.editor.stage.effect.subtitle.mask;

import android.graphics.Rect;
import android.graphics.RectF;

import com.dordeno.vivacut.editor.stage.effect.collage.mask.MaskValueUtils;
import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;
import com.dordeno.vivacut.editor.stage.effect.subtitle.base.SubtitleEffectHolder;
import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.xiaoying.sdk.editor.EffectMaskModel;
import com.dordeno.xiaoying.sdk.editor.action2.EditorAttributeEvent;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

import xiaoying.engine.clip.QEffect;

/**
 * The mask of one text: converts between the gesture view's MaskData and the effect's mask in the
 * text's box (effectRect, rotated by rotation) and commits edits through the operate manager.
 */
public class SubtitleMaskEffectAnimator extends SubtitleEffectHolder<SubtitleMaskCallback> {

    RectF effectRect;
    float rotation;

    private final EngineEventListener maskListener = new EngineEventListener() {
        @Override
        public void onEvent(CommandEvent event) {
            if (event instanceof EditorAttributeEvent) {
                EditorAttributeEvent attributeEvent = (EditorAttributeEvent) event;
                getMvpView().onMaskModelChanged(attributeEvent.getMaskModel(), attributeEvent.needRefresh(), attributeEvent.getExtra());
            }
        }
    };

    public SubtitleMaskEffectAnimator(int effectIndex, EditorOperateManager operateManager, SubtitleMaskCallback callback) {
        super(effectIndex, operateManager, callback);
        operateManager.addObserver(maskListener);
        EffectDataModel dataModel = getCurEffectDataModel();
        if (dataModel != null && dataModel.getScaleRotateState() != null) {
            effectRect = dataModel.getScaleRotateState().getRectArea();
            rotation = dataModel.getScaleRotateState().mDegree;
        }
    }

    /**
     * Takes the text's box and rotation at the time; without a transform there, the old ones stay.
     */
    public void refreshAtTime(int currentTime) {
        Rect rect = valueToRect(getTransformValue(toRelativeTime(currentTime)));
        if (rect != null) {
            effectRect = new RectF(rect);
            rotation = getRotation(getTransformValue(toRelativeTime(currentTime)));
        }
    }

    /** The mask at the time, or null without the effect. */
    public MaskData getMaskDataAtTime(int currentTime) {
        QEffect effect = getCurrentQEffect();
        return effect == null ? null : MaskValueUtils.fromEffect(toRelativeTime(currentTime), effect, effectRect, rotation);
    }

    /**
     * Commits the gesture's mask; oldMask is the mask before the edit (a plain one without).
     */
    public void updateMask(MaskData data, EffectMaskModel oldMask) {
        EffectDataModel dataModel = getCurEffectDataModel();
        if (data == null || dataModel == null) {
            return;
        }
        getMvpView().pause();
        EffectMaskModel mask = MaskValueUtils.toEffectMaskModel(data, effectRect, rotation);
        if (oldMask == null) {
            oldMask = new EffectMaskModel();
            oldMask.maskType = MaskValueUtils.MASK_TYPE_NONE;
        }
        operateManager.updateMask(getCurEditEffectIndex(), dataModel, mask, mask.maskChanged ? oldMask : null, data.extraIndex);
    }

    public void removeObserver() {
        operateManager.removeObserver(maskListener);
    }
}
