package com.dordeno.xiaoying.sdk.utils.engine;

import com.dordeno.xiaoying.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import java.util.List;
import java.util.Map;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameColorCurveData;
import xiaoying.engine.clip.QKeyFrameTransformData;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QRect;

/** An effect's properties: its template, colour curve, disabling, key frames and place. */
public class EffectPropertyUtils {
    /** Effect properties the SDK keeps: disabled, disabled from the end, its rectangle. */
    public static final int PROP_DISABLED = 4310;
    public static final int PROP_REVERSE_DISABLED = 4311;
    public static final int PROP_RECT = 4208;

    /**
     * Gives cropped the shape of its crop (of the whole frame without one), fitted inside the box
     * that original had, about the same centre.
     */
    public static void fitCropState(com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState original,
                                    com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState cropped) {
        if (original == null || cropped == null || original.mPosInfo == null) {
            return;
        }
        com.dordeno.xiaoying.sdk.editor.cache.VideoSpec crop = cropped.mCrop;
        boolean hasCrop = crop != null && !crop.isEmpty();
        float width = hasCrop ? crop.right - crop.left : cropped.mFrameWidth;
        float height = hasCrop ? crop.bottom - crop.top : cropped.mFrameHeight;
        if (width <= 0 || height <= 0) {
            return;
        }
        float scale = Math.min(original.mPosInfo.getmWidth() / width, original.mPosInfo.getmHeight() / height);
        cropped.mPosInfo = new com.dordeno.xiaoying.sdk.model.StylePositionModel(original.mPosInfo.getmCenterPosX(),
                original.mPosInfo.getmCenterPosY(), width * scale, height * scale);
    }

    public static boolean isEffectSet(QEffect effect) {
        return EffectSubItemUtils.getEffectPath(effect) != null;
    }

    public static boolean hasEffects(QStoryboard storyboard) {
        return storyboard != null && storyboard.getDataClip().getEffectCountByGroup(QEffect.ANY, QEffect.ANY) > 0;
    }

    public static QKeyFrameColorCurveData getColorCurveData(QEffect effect) {
        return EffectSubItemUtils.getColorCurveData(effect);
    }

    /** The effect's property data (ids 0..31 that it holds). */
    public static QStyle.QEffectPropertyData[] getAdjustPropertyData(QEngine engine, QEffect effect, long templateId) {
        return EffectSubItemUtils.getEffectPropertyData(engine, effect, templateId);
    }

    /** Disables the effect (for length ms from its start); 0 on success. */
    public static int setDisable(QEffect effect, boolean disabled, int length) {
        return effect == null ? QEngine.ERR_INVALID_PARAM : effect.setProperty(PROP_DISABLED, disabled ? length : 0);
    }

    /** Disables the effect for length ms before its end; 0 on success. */
    public static int setReverseDisable(QEffect effect, boolean disabled, int length) {
        return effect == null ? QEngine.ERR_INVALID_PARAM : effect.setProperty(PROP_REVERSE_DISABLED, disabled ? length : 0);
    }

    /** Removes the sub-items whose types lie in [from, to]. */
    public static void clearSubItems(QEffect effect, int from, int to) {
        if (effect != null) {
            for (QEffect.QEffectSubItemSource source : effect.getSubItemSourceList(from, to)) {
                effect.destorySubItemEffect(source.m_nEffctSubType, source.m_fLayerID);
            }
        }
    }

    /** Writes each uniform's key frames to the effect; true once written. */
    public static boolean applyKeyFrame(Map<String, List<AttributeKeyFrameModel>> keyFrames, QEffect effect) {
        if (keyFrames != null) {
            for (Map.Entry<String, List<AttributeKeyFrameModel>> entry : keyFrames.entrySet()) {
                EffectSubItemUtils.setAttributeKeyFrames(effect, entry.getKey(), entry.getValue());
            }
        }
        return true;
    }

    /**
     * Writes a plugin's attributes onto its sub item, one style value each; false at the first one
     * the effect refuses (added by engine-edit for the plugin operations).
     */
    public static boolean applyAttributes(QEffect effect, List<com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel.Attribute> attributes) {
        if (effect == null) {
            return false;
        }
        if (attributes != null) {
            for (com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel.Attribute attribute : attributes) {
                if (effect.setProperty(4129, new QStyle.QEffectPropertyData(attribute.mParamId, attribute.mValue)) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The highest sub item type among the model's segments, 0 without any (added by engine-edit).
     */
    public static int getLastSubType(com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel model) {
        int last = 0;
        for (com.dordeno.xiaoying.sdk.editor.EffectSegment segment : model.segments) {
            last = Math.max(last, segment.getSubType());
        }
        return last;
    }

    /** The base rectangle moved to the key frame's centre and scaled by its ratios. */
    public static QRect getTransformRect(QKeyFrameTransformData.Value value, QRect base) {
        if (value == null || base == null) {
            return base;
        }
        int halfW = Math.round((base.right - base.left) * value.widthRatio / 2);
        int halfH = Math.round((base.bottom - base.top) * value.heightRatio / 2);
        return new QRect(value.x - halfW, value.y - halfH, value.x + halfW, value.y + halfH);
    }

    public static QRect applyKeyframe(QKeyFrameTransformData.Value value, QRect base) {
        return getTransformRect(value, base);
    }

    /** The rectangle of the storyboard's effect (engine units), or null. */
    public static QRect getEffectRect(QStoryboard storyboard, int groupId, int index, VeMSize surface) {
        QEffect effect = ClipUtils.getEffect(storyboard, groupId, index);
        Object rect = effect == null ? null : effect.getProperty(PROP_RECT);
        return rect instanceof QRect ? (QRect) rect : null;
    }

    /** Key frames are valid when there are some and their times rise. */
    public static boolean isKeyFrameListValid(List<? extends BaseKeyFrameModel> keyFrames) {
        if (keyFrames == null || keyFrames.isEmpty()) {
            return false;
        }
        for (int i = 1; i < keyFrames.size(); i++) {
            if (keyFrames.get(i).getRelativeTime() < keyFrames.get(i - 1).getRelativeTime()) {
                return false;
            }
        }
        return true;
    }

    public static void offsetKeyFrameTimes(List<? extends BaseKeyFrameModel> keyFrames, int offset) {
        if (keyFrames != null) {
            for (BaseKeyFrameModel model : keyFrames) {
                model.setRelativeTime(model.getRelativeTime() + offset);
                model.setCurTime(model.getCurTime() + offset);
            }
        }
    }

    public static void scaleKeyFrameTimes(List<? extends BaseKeyFrameModel> keyFrames, float factor) {
        if (keyFrames != null) {
            for (BaseKeyFrameModel model : keyFrames) {
                model.setRelativeTime(Math.round(model.getRelativeTime() * factor));
                model.setCurTime(Math.round(model.getCurTime() * factor));
            }
        }
    }

    /** The file of the effect at index in the group, or null when there is none. */
    public static String getEffectFilePath(QStoryboard storyboard, int groupId, int index) {
        QEffect effect = com.dordeno.xiaoying.sdk.editor.effect.EffectEditor.getEffect(storyboard, groupId, index);
        return effect == null ? null : (String) effect.getProperty(com.dordeno.xiaoying.sdk.editor.effect.EffectEditor.PROP_PATH);
    }

    public static boolean isSameEffect(com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel a,
                                       com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel b) {
        return EffectSubItemUtils.isSameEffect(a, b);
    }
}
