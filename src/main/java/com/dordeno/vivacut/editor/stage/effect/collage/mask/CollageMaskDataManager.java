/*
 * Keeps the mask state of one collage effect in step with the engine. It caches the effect's
 * transform rectangle and rotation, and builds a MaskData snapshot from the stored effect at a
 * player time. It also turns edited MaskData back into an EffectMaskModel that it submits through
 * the operate manager. The constructor registers a listener that forwards each
 * EditorAttributeEvent to the stage view's onEffectMaskChanged, so removeObserver has to be called
 * when the stage is released. Both conversion directions read rectArea and rotation, so the stage
 * view calls refreshRectArea before them whenever the playhead may have moved.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageStageModel;
import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;
import com.dordeno.xiaoying.sdk.editor.EffectMaskModel;
import com.dordeno.xiaoying.sdk.editor.action2.AttributeEditAction;
import com.dordeno.xiaoying.sdk.editor.action2.EditorAttributeEvent;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import xiaoying.engine.clip.QEffect;
import xiaoying.utils.LogUtils;

class CollageMaskDataManager extends CollageStageModel<MaskStageContract> {

    /**
     * Transform rectangle of the effect at the last refresh; the stage view passes it to the
     * gesture view. It stays null if the constructor found no scale-rotate state and no refresh
     * has produced a rectangle since.
     */
    RectF rectArea;
    /**
     * Rotation that pairs with rectArea, taken from mDegree at construction and from the transform
     * value on refresh.
     */
    float rotation;

    /**
     * Ignores every event that is not an EditorAttributeEvent, and hands the mask model, refresh
     * flag and extra value of those that are straight to the view.
     */
    private EngineEventListener effectChangeListener = new EngineEventListener() {
        @Override
        public void onEvent(CommandEvent event) {
            if (event instanceof EditorAttributeEvent) {
                EditorAttributeEvent editorAttributeEvent = (EditorAttributeEvent) event;
                getMvpView().onEffectMaskChanged(
                        editorAttributeEvent.getMaskModel(),
                        editorAttributeEvent.needRefresh(),
                        editorAttributeEvent.getExtra());
            }
        }
    };

    /**
     * Registers the listener before reading the model, and seeds rectArea and rotation from the
     * scale-rotate state; without that state they stay null and 0 until refreshRectArea succeeds.
     */
    CollageMaskDataManager(int effectIndex, EditorOperateManager operateManager, MaskStageContract stageContract,boolean isBuy) {
        super(effectIndex, operateManager, stageContract,isBuy);
        operateManager.addObserver(effectChangeListener);
        EffectDataModel dataModel = getCurEffectDataModel();
        if (dataModel != null && dataModel.getScaleRotateState() != null) {
            rectArea = dataModel.getScaleRotateState().getRectArea();
            rotation = dataModel.getScaleRotateState().mDegree;
        }
    }

    /**
     * Returns null when the storyboard has no effect for this group and edit index; otherwise it
     * converts the absolute player time to effect-relative time before reading the mask.
     */
    MaskData createMaskData(int currentTime) {
        QEffect maskEffect = ClipUtils.getEffect(getMvpView().getStoryBoard(), getGroupId(), getCurEditEffectIndex());
        if (maskEffect == null) return null;
        return MaskValueUtils.fromEffect(toRelativeTime(currentTime), maskEffect, rectArea, rotation);
    }

    /**
     * Reads the transform at the effect-relative time; when no rectangle can be made from it, both
     * cached values are kept, so rotation is never updated without the rectangle.
     */
    public void refreshRectArea(int currentTime) {
        Rect transformRect = valueToRect(getTransformValue(toRelativeTime(currentTime)));
        float rot = getRotation(getTransformValue(toRelativeTime(currentTime)));
        if (transformRect != null) {
            rectArea = new RectF(transformRect);
            rotation = rot;
        }
    }

    /**
     * maskParams is the pre-edit snapshot the view took in refreshMaskParams; the new model is
     * built from the current rectArea and rotation, and data.extraIndex is passed through
     * unchanged.
     */
    void applyMaskData(MaskData data, EffectMaskModel maskParams) {
        LogUtils.e("Mask", "准备转换mask==" + data.toString());
        EffectMaskModel maskParam = MaskValueUtils.toEffectMaskModel(data, rectArea, rotation);

        commitMaskParam(maskParam, maskParams,data.extraIndex);
    }

    // 提交 mask 参数
    private void commitMaskParam(EffectMaskModel maskParams, EffectMaskModel mask2Params,int extraIndex) {
        if (maskParams == null || operateManager == null) {
            return;
        }
        LogUtils.e("Mask", "设置mask属性==" + maskParams.toString());
        getMvpView().pause();

        if (mask2Params == null) {
            mask2Params = new EffectMaskModel();
            mask2Params.maskType = 1010;
        }
        mask2Params.maskChanged = true;
        EffectDataModel effectDataModel = getCurEffectDataModel();
        if (effectDataModel == null) return;

        if (maskParams.maskChanged) {
            if (hasMaskKeyFrames() && !maskParams.maskEnabled) {
                mask2Params = null;
            }
            operateManager.updateMask(effectIndex, effectDataModel, maskParams, mask2Params,extraIndex);
        } else {
            operateManager.updateMask(effectIndex, effectDataModel, maskParams, null,extraIndex);
        }
    }

    /**
     * Looks up the effect at the given index, not the current edit index, and attaches the bundled
     * template through updateSubEffect only when sub-item (15, 0) is absent, so calling it again
     * on the same effect does not add a second one.
     */
    public void addDefaultMaskEffect(int index) {
        QEffect effect = ClipUtils.getEffect(getMvpView().getStoryBoard(), getGroupId(), index);
        if (effect == null) {
            return;
        }
        // 子特效不存在时，设置默认的子特效
        QEffect subEffect = effect.getSubItemEffect(15, 0);
        if (subEffect == null) {
            operateManager.updateSubEffect(
                    index,
                    getCurEffectDataModel(),
                    new AttributeEditAction.AttributeValue(
                            5404319552845578251L,
                            "assets_android://xiaoying/imageeffect/0x4B000000000F000B.xyt"),
                    null);
        }
    }

    /**
     * Pairs with the addObserver call in the constructor; without it the listener keeps calling
     * into a released view.
     */
    public void removeObserver() {
        operateManager.removeObserver(effectChangeListener);
    }
}
