package com.dordeno.xiaoying.sdk.utils.keyframe;

import android.text.TextUtils;

import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.effect.EffectPropertyHelper;
import com.dordeno.xiaoying.sdk.model.editor.VideoInfo;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Effects on clips (by group and index), their property data, and the engine's fixed-point values
 * (10000 is a ratio of 1).
 */
public class EffectUtils {
    /** The engine's unit for ratios and positions: 10000 means 1. */
    public static final int ENGINE_UNIT = 10000;
    /** The group of a clip's own transform effect; the group of its blur background. */
    public static final int GROUP_CLIP_TRANSFORM = 2;
    public static final int GROUP_BLUR = -10;
    /** Clip and effect properties the SDK keeps: effects enabled, the transform's scale. */
    public static final int CLIP_PROP_EFFECTS_ENABLED = 12305;
    public static final int EFFECT_PROP_SCALE = 4307;
    public static final int EFFECT_PROP_TEMPLATE_ID = 4308;

    public static float engineValueToRatio(int value) {
        return value / (float) ENGINE_UNIT;
    }

    public static float toFraction(int value) {
        return engineValueToRatio(value);
    }

    public static int ratioToEngineValue(float ratio) {
        return Math.round(ratio * ENGINE_UNIT);
    }

    public static int ratioToInt(float ratio) {
        return ratioToEngineValue(ratio);
    }

    public static int getClipEffectCount(QClip clip, int groupId) {
        return clip == null ? 0 : clip.getEffectCountByGroup(QEffect.ANY, groupId);
    }

    public static QEffect getClipEffect(QClip clip, int groupId, int index) {
        return clip == null ? null : clip.getEffectByGroup(QEffect.ANY, groupId, index);
    }

    /** The clip's own transform effect. */
    public static QEffect getClipEffect(QClip clip) {
        return getClipEffect(clip, GROUP_CLIP_TRANSFORM, 0);
    }

    public static QEffect getClipEffectByGroup(QClip clip, int groupId, int index) {
        return getClipEffect(clip, groupId, index);
    }

    public static QEffect getEffect(QClip clip, int groupId, int index) {
        return getClipEffect(clip, groupId, index);
    }

    public static QEffect findEffect(QClip clip, int groupId, int index) {
        return getClipEffect(clip, groupId, index);
    }

    public static QEffect queryClipEffect(QClip clip, int groupId, int index) {
        return getClipEffect(clip, groupId, index);
    }

    /** The index of the clip's first effect in the group, -1 without one. */
    public static int findEffectIndex(QClip clip, int groupId) {
        return getClipEffectCount(clip, groupId) > 0 ? 0 : -1;
    }

    /** The clip's effect of the group made from the template id, or null. */
    public static QEffect getEffect(QEngine engine, QClip clip, int groupId, long templateId) {
        for (int i = 0; i < getClipEffectCount(clip, groupId); i++) {
            QEffect effect = getClipEffect(clip, groupId, i);
            if (Long.valueOf(templateId).equals(effect.getProperty(EFFECT_PROP_TEMPLATE_ID))) {
                return effect;
            }
        }
        return null;
    }

    /**
     * Each property the template declares, in its order (the background's ids 0 to 12, each at its id,
     * as callers read them), at that effect's value; without the effect, at the template's default.
     */
    public static QStyle.QEffectPropertyData[] getEffectPropertyData(QEngine engine, QClip clip, int groupId, long templateId) {
        QEffect effect = getEffect(engine, clip, groupId, templateId);
        QStyle.QEffectPropertyData[] data = getTemplatePropertyData(engine, templateId);
        for (int i = 0; effect != null && data != null && i < data.length; i++) {
            QStyle.QEffectPropertyData held = effect.getEffectPropData(data[i].mID);
            if (held != null) {
                data[i].mValue = held.mValue;
            }
        }
        return data;
    }

    /** The properties the template declares, at their defaults; null when it declares none. */
    public static QStyle.QEffectPropertyData[] getTemplatePropertyData(QEngine engine, long templateId) {
        QStyle.QEffectPropertyInfo[] infos = EffectPropertyHelper.getPropertyInfos(engine, templateId);
        QStyle.QEffectPropertyData[] data = new QStyle.QEffectPropertyData[infos.length];
        for (int i = 0; i < infos.length; i++) {
            data[i] = new QStyle.QEffectPropertyData(infos[i].id, infos[i].cur_value);
        }
        return data.length == 0 ? null : data;
    }

    public static QStyle.QEffectPropertyData[] getEffectPropertyDatas(QEngine engine, QClip clip, int groupId, long templateId) {
        return getEffectPropertyData(engine, clip, groupId, templateId);
    }

    public static QStyle.QEffectPropertyData[] getEffectProperties(QEngine engine, QClip clip, int groupId, long templateId) {
        return getEffectPropertyData(engine, clip, groupId, templateId);
    }

    public static QStyle.QEffectPropertyData[] getAdjustPropertyData(QEngine engine, QClip clip, int groupId, long templateId) {
        return getEffectPropertyData(engine, clip, groupId, templateId);
    }

    /**
     * The clip's transform, which its background (the group's effect) holds whichever template it is
     * made from, colour or blur; without one, the template's defaults.
     */
    public static QStyle.QEffectPropertyData[] getTransformPropertyData(QEngine engine, QClip clip, int groupId, long templateId) {
        Object id = getClipEffect(clip, groupId, 0) == null ? null : getClipEffect(clip, groupId, 0).getProperty(EFFECT_PROP_TEMPLATE_ID);
        return getEffectPropertyData(engine, clip, groupId, id instanceof Long ? (Long) id : templateId);
    }

    /** The colour curve of the clip's effect of the group made from the template id, or null. */
    public static xiaoying.engine.clip.QKeyFrameColorCurveData getColorCurveData(QEngine engine, QClip clip, int groupId, long templateId) {
        return EffectSubItemUtils.getColorCurveData(getEffect(engine, clip, groupId, templateId));
    }

    /** Puts an effect made from the template file on the clip, in the group; 0 on success. */
    public static int addEffectFromAsset(QClip clip, String templatePath, String assetSource, int groupId) {
        if (clip == null || templatePath == null) {
            return QEngine.ERR_INVALID_PARAM;
        }
        QEffect effect = new QEffect();
        int ret = effect.create(EngineHolder.getInstance().getEngine(), 1, 0, groupId, 0f);
        if (ret != 0) {
            return ret;
        }
        effect.setProperty(QEffect.PROP_TEMPLATE, templatePath);
        String name = templatePath.substring(templatePath.lastIndexOf('/') + 1);
        if (name.startsWith("0x") && name.endsWith(".xyt")) {
            long templateId = Long.parseUnsignedLong(name.substring(2, name.length() - 4), 16);
            effect.setProperty(EFFECT_PROP_TEMPLATE_ID, templateId);
            setEffectProperties(getTemplatePropertyData(EngineHolder.getInstance().getEngine(), templateId), effect);
        }
        return clip.insertEffect(effect);
    }

    /** Writes each property data to the effect; 0 on success. */
    public static int setEffectProperties(QStyle.QEffectPropertyData[] properties, QEffect effect) {
        if (properties == null || effect == null) {
            return 1;
        }
        for (QStyle.QEffectPropertyData data : properties) {
            if (data != null) {
                effect.setProperty(data.mID, new QStyle.QEffectPropertyData(data.mID, data.mValue));
            }
        }
        return 0;
    }

    public static int applyProperties(QStyle.QEffectPropertyData[] properties, QEffect effect) {
        return setEffectProperties(properties, effect);
    }

    /** Fills dst (a new array as long as src, as every caller makes it) with copies of src's entries. */
    public static void copyPropertyData(QStyle.QEffectPropertyData[] src, QStyle.QEffectPropertyData[] dst) {
        if (src == null || dst == null) {
            return;
        }
        for (int i = 0; i < src.length && i < dst.length; i++) {
            dst[i] = src[i] == null ? null : new QStyle.QEffectPropertyData(src[i].mID, src[i].mValue);
        }
    }

    public static void copyEffectProperties(QStyle.QEffectPropertyData[] src, QStyle.QEffectPropertyData[] dst) {
        copyPropertyData(src, dst);
    }

    public static void enableClipEffect(QClip clip, boolean enabled) {
        setEffectEnabled(clip, enabled);
    }

    public static void setEffectEnabled(QClip clip, boolean enabled) {
        if (clip != null) {
            clip.setProperty(CLIP_PROP_EFFECTS_ENABLED, enabled);
        }
    }

    /** A background (group -10) made from the blur template (0x4B0000000000000D), not a colour or picture one. */
    public static boolean hasBlurEffect(QClip clip) {
        return "0x4B0000000000000D".equalsIgnoreCase(EffectSubItemUtils.getEffectTemplateCode(getClipEffect(clip, GROUP_BLUR, 0)));
    }

    /** The clip's frame size, read from its media file; null without a source. */
    public static VeMSize getClipSize(QClip clip) {
        String path = ClipUtils.getClipSourcePath(clip);
        if (path == null) {
            return null;
        }
        VideoInfo info = VideoInfoHelper.getVideoInfo(EngineHolder.getInstance().getEngine(), path);
        return new VeMSize(info.frameWidth, info.frameHeight);
    }

    /** The frame size of the storyboard's clip whose media file is path, or null. */
    public static VeMSize getClipSourceSize(QStoryboard storyboard, String path) {
        for (int i = 0; i < ClipUtils.getClipCount(storyboard); i++) {
            if (TextUtils.equals(ClipUtils.getClipSourcePath(storyboard.getClip(i)), path)) {
                return getClipSize(storyboard.getClip(i));
            }
        }
        return null;
    }

    /** The clip's play speed factor (1 unless set). */
    public static float getClipTimeScale(QClip clip) {
        Object scale = clip == null ? null : clip.getProperty(QClip.PROP_TIME_SCALE);
        return scale instanceof Float ? (Float) scale : 1f;
    }

    /** The scale of the clip's transform effect (1 unless set). */
    public static float getClipScale(QClip clip) {
        QEffect effect = getClipEffect(clip);
        Object scale = effect == null ? null : effect.getProperty(EFFECT_PROP_SCALE);
        return scale instanceof Float ? (Float) scale : 1f;
    }

    /** A reversed clip played from a file that is not its reversed copy needs transcoding. */
    public static boolean isReverseTranscodeNeeded(QClip clip) {
        return clip != null && Boolean.TRUE.equals(clip.getProperty(12325)) && clip.getProperty(12327) == null;
    }

    /** Whether the clip, at its scale and alpha, fills the stream: then its background is hidden. */
    public static boolean checkClipFit(QClip clip, VeMSize streamSize, VeMSize displaySize, float alpha, int fade) {
        VeMSize size = getClipSize(clip);
        if (size == null || streamSize == null || size.width == 0 || size.height == 0 || alpha < 1f) {
            return false;
        }
        float scale = getClipScale(clip) * Math.min(streamSize.width / (float) size.width, streamSize.height / (float) size.height);
        return size.width * scale >= streamSize.width && size.height * scale >= streamSize.height;
    }

    /** The same source with the same source range. */
    public static boolean isSameClip(ClipCacheEntry a, ClipCacheEntry b) {
        return a != null && b != null && TextUtils.equals(a.getFilePath(), b.getFilePath())
                && a.getSrcStart() == b.getSrcStart() && a.getSrcLength() == b.getSrcLength();
    }
}
