package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import android.graphics.PointF;
import android.graphics.RectF;

import com.dordeno.vivacut.editor.stage.effect.mask.GestureMathUtils;
import com.dordeno.vivacut.editor.stage.effect.mask.MaskData;
import com.dordeno.xiaoying.sdk.editor.EffectMaskModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.utils.engine.EffectTrimUtils;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameMaskData;

/**
 * Converts a mask between the gesture view's MaskData (preview pixels, degrees on screen) and the
 * engine's values, which are kept in the effect's own unrotated frame: centre and radii in
 * 0..10000 of the effect's width and height, rotation relative to the effect's rotation. The mask
 * shape travels as maskType: 1010 is no mask, 1010 + mode the others (MaskData.maskMode).
 */
public final class MaskValueUtils {
    public static final int MASK_TYPE_NONE = 1010;
    private static final float UNIT = 10000f;

    private MaskValueUtils() {
    }

    /**
     * The mask at relativeTime: the key frame value of the effect's mask sub-item where there is
     * one, else the mask the effect holds. A mask-less effect gives mode 0 centred on rect, with radii of
     * half its sides.
     */
    public static MaskData fromEffect(int relativeTime, QEffect effect, RectF rect, float rotation) {
        if (effect == null || rect == null) {
            return null;
        }
        QEffect maskEffect = effect.getSubItemEffect(4, 0.0f);
        QKeyFrameMaskData.Value value = maskEffect == null ? null : EffectTrimUtils.getMaskValue(maskEffect, relativeTime);
        Object property = effect.getProperty(EffectEditor.PROP_MASK);
        EffectMaskModel model = property instanceof EffectMaskModel ? (EffectMaskModel) property : null;
        MaskData data = new MaskData();
        if (value == null && model != null) {
            value = new QKeyFrameMaskData.Value();
            value.centerX = model.centerX;
            value.centerY = model.centerY;
            value.radiusX = model.radiusX;
            value.radiusY = model.radiusY;
            value.rotation = model.rotation;
            value.softness = model.softness;
            value.reversed = model.reverse;
        }
        if (value == null) {
            data.centerX = rect.centerX();
            data.centerY = rect.centerY();
            // a shape picked on it starts at the effect's size: the gestures scale the radii
            data.radiusX = rect.width() / 2;
            data.radius = rect.height() / 2;
            data.rotation = normalizeRotation(rotation);
            return data;
        }
        PointF local = new PointF(rect.left + value.centerX / UNIT * rect.width(),
                rect.top + value.centerY / UNIT * rect.height());
        PointF center = GestureMathUtils.rotatePoint(local, new PointF(rect.centerX(), rect.centerY()), rotation);
        data.maskMode = model == null ? 0 : Math.max(0, model.maskType - MASK_TYPE_NONE);
        data.centerX = center.x;
        data.centerY = center.y;
        data.radiusX = value.radiusX / UNIT * rect.width();
        data.radius = value.radiusY / UNIT * rect.height();
        data.rotation = normalizeRotation(value.rotation + rotation);
        data.softness = value.softness;
        data.invert = value.reversed != 0;
        return data;
    }

    public static EffectMaskModel toEffectMaskModel(MaskData data, RectF rect, float rotation) {
        EffectMaskModel model = new EffectMaskModel();
        if (data == null || rect == null || rect.width() <= 0 || rect.height() <= 0) {
            return model;
        }
        PointF local = GestureMathUtils.rotatePoint(new PointF(data.centerX, data.centerY),
                new PointF(rect.centerX(), rect.centerY()), -rotation);
        model.maskType = MASK_TYPE_NONE + data.maskMode;
        model.centerX = Math.round((local.x - rect.left) / rect.width() * UNIT);
        model.centerY = Math.round((local.y - rect.top) / rect.height() * UNIT);
        model.radiusX = Math.round(data.radiusX / rect.width() * UNIT);
        model.radiusY = Math.round(data.radius / rect.height() * UNIT);
        model.rotation = Math.round(normalizeRotation(data.rotation - rotation));
        model.softness = data.softness;
        model.reverse = data.invert ? 1 : 0;
        model.maskChanged = data.maskChanged;
        model.maskEnabled = data.maskMode != 0;
        return model;
    }

    /** The same angle in [0, 360): -90 gives 270, 370 gives 10. */
    public static float normalizeRotation(float rotation) {
        float result = rotation % 360f;
        return result < 0 ? result + 360f : result;
    }
}
