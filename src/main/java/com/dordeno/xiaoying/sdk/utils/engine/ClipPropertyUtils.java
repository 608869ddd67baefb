package com.dordeno.xiaoying.sdk.utils.engine;

import com.dordeno.xiaoying.sdk.model.editor.VideoInfo;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.VideoInfoHelper;

import xiaoying.engine.QEngine;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameTransformData;
import xiaoying.utils.QRect;

/** A clip's own properties: speed, reverse, transition, crop, copies and its own effects. */
public class ClipPropertyUtils extends EffectUtils {
    /** Clip properties the SDK keeps: frame editing fixed, advanced (key frame) mode. */
    public static final int PROP_FRAME_FIXED = 12321;
    public static final int PROP_ADVANCED_MODE = 12307;
    /** Clip properties of the engine: reversed, crop. */
    public static final int PROP_REVERSED = 12325;
    /** The transform effect's key frames. */
    public static final int EFFECT_PROP_TRANSFORM = 4198;

    public static float getSpeed(QClip clip) {
        return getClipTimeScale(clip);
    }

    public static int setSpeed(QClip clip, float speed) {
        return clip == null || speed <= 0 ? QEngine.ERR_INVALID_PARAM : clip.setProperty(QClip.PROP_TIME_SCALE, speed);
    }

    public static float getScale(QClip clip) {
        return getClipScale(clip);
    }

    public static boolean isReversed(QClip clip) {
        return clip != null && Boolean.TRUE.equals(clip.getProperty(PROP_REVERSED));
    }

    /** Whether the clip's frame can't be edited (property 12321 holds whether it can). */
    public static boolean isFrameFixed(QClip clip) {
        return clip != null && Boolean.FALSE.equals(clip.getProperty(PROP_FRAME_FIXED));
    }

    /** The clip's media file. */
    public static String getClipPath(QClip clip) {
        return ClipUtils.getClipSourcePath(clip);
    }

    public static boolean setClipTransition(QClip clip, String path, int duration, int mode) {
        return clip != null && clip.setProperty(ClipUtils.CLIP_PROP_TRANSITION, path) == 0
                && clip.setProperty(ClipUtils.CLIP_PROP_TRANSITION_DURATION, duration) == 0;
    }

    public static void setAdvancedMode(QClip clip, boolean advanced) {
        if (clip != null) {
            clip.setProperty(PROP_ADVANCED_MODE, advanced);
        }
    }

    public static QClip duplicateClip(QClip clip) {
        return clip == null ? null : clip.duplicateClip();
    }

    public static QClip cloneClip(QClip clip) {
        return duplicateClip(clip);
    }

    public static QEffect getGroupEffect(QClip clip, int groupId, int index) {
        return getClipEffect(clip, groupId, index);
    }

    /** The clip's effect of the group, created when it has none. */
    public static QEffect obtainClipEffect(QClip clip, int groupId, int index) {
        QEffect effect = getClipEffect(clip, groupId, index);
        if (effect == null && clip != null) {
            effect = new QEffect();
            if (effect.create(EngineHolder.getInstance().getEngine(), 1, 0, groupId, 0f) != 0 || clip.insertEffect(effect) != 0) {
                return null;
            }
        }
        return effect;
    }

    public static int applyEffectProperties(xiaoying.engine.base.QStyle.QEffectPropertyData[] properties, QEffect effect) {
        return setEffectProperties(properties, effect);
    }

    /** Takes the key frames off the clip's own transform effect; the effect stays. */
    public static void resetClipEffect(QClip clip, boolean keepEffect) {
        QEffect effect = getClipEffect(clip, GROUP_BLUR, 0);
        if (effect != null) {
            effect.setProperty(EFFECT_PROP_TRANSFORM, null);
            if (!keepEffect) {
                clip.removeEffect(effect);
            }
        }
    }

    /** Moves (fractions of the frame) and scales the clip's transform effect. */
    public static boolean applyClipTransform(QEngine engine, QClip clip, float shiftX, float shiftY, float scale) {
        QEffect effect = obtainClipEffect(clip, GROUP_BLUR, 0);
        if (effect == null) {
            return false;
        }
        QKeyFrameTransformData data = new QKeyFrameTransformData();
        data.baseX = ratioToEngineValue(0.5f + shiftX);
        data.baseY = ratioToEngineValue(0.5f + shiftY);
        data.baseWidthRatio = scale;
        data.baseHeightRatio = scale;
        effect.setProperty(EFFECT_PROP_SCALE, scale);
        return effect.setProperty(EFFECT_PROP_TRANSFORM, data) == 0;
    }

    /**
     * The centred crop of a frame to the aspect of the target, in ten-thousandths of the frame:
     * a 1920x1080 frame cropped to 1:1 gives (2187, 0, 7812, 10000).
     */
    public static QRect calcCropRect(int frameWidth, int frameHeight, int targetWidth, int targetHeight) {
        if (frameWidth <= 0 || frameHeight <= 0 || targetWidth <= 0 || targetHeight <= 0) {
            return new QRect(0, 0, ENGINE_UNIT, ENGINE_UNIT);
        }
        float frame = frameWidth / (float) frameHeight;
        float target = targetWidth / (float) targetHeight;
        if (frame > target) {
            int half = Math.round(ENGINE_UNIT * target / frame / 2);
            return new QRect(ENGINE_UNIT / 2 - half, 0, ENGINE_UNIT / 2 + half, ENGINE_UNIT);
        }
        int half = Math.round(ENGINE_UNIT * frame / target / 2);
        return new QRect(0, ENGINE_UNIT / 2 - half, ENGINE_UNIT, ENGINE_UNIT / 2 + half);
    }

    public static QRect getMaskRect(int frameWidth, int frameHeight, int targetWidth, int targetHeight) {
        return calcCropRect(frameWidth, frameHeight, targetWidth, targetHeight);
    }

    /** The centred crop of the media file's frame to the target's aspect. */
    public static QRect getCenterCropRect(QEngine engine, String path, int targetWidth, int targetHeight) {
        VideoInfo info = VideoInfoHelper.getVideoInfo(engine, path);
        return calcCropRect(info.frameWidth, info.frameHeight, targetWidth, targetHeight);
    }
}
