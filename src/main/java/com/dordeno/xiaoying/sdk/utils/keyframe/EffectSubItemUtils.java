package com.dordeno.xiaoying.sdk.utils.keyframe;

import com.dordeno.xiaoying.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameColorCurveData;
import xiaoying.engine.clip.QKeyFrameTransformPosData;
import xiaoying.engine.clip.QKeyFrameTransformRotationData;
import xiaoying.engine.clip.QKeyFrameTransformScaleData;
import xiaoying.engine.clip.QKeyFrameUniformData;
import xiaoying.engine.storyboard.QStoryboard;

/** Helpers for an effect's sub-items, its template path, fades, colour curve and attribute key frames. */
public class EffectSubItemUtils {
    /** Effect properties: the uniform names that have key frames, the colour curve, fade in and out. */
    public static final int PROP_KEYFRAME_UNIFORMS = 4227;
    public static final int PROP_COLOR_CURVE = 4229;
    public static final int PROP_FADE_IN = 4305;
    public static final int PROP_FADE_OUT = 4306;

    /** The template file of the effect, or null. */
    public static String getEffectPath(QEffect effect) {
        Object path = effect == null ? null : effect.getProperty(QEffect.PROP_TEMPLATE);
        return path instanceof String ? (String) path : null;
    }

    public static String getTemplatePath(QEffect effect) {
        return getEffectPath(effect);
    }

    /**
     * The properties that the template declares, each with the effect's value where it holds one and
     * the template's default where not (as EffectUtils reads a clip's); null without the effect.
     */
    public static xiaoying.engine.base.QStyle.QEffectPropertyData[] getEffectPropertyData(xiaoying.engine.QEngine engine, QEffect effect, long templateId) {
        if (effect == null) {
            return null;
        }
        xiaoying.engine.base.QStyle.QEffectPropertyData[] data = EffectUtils.getTemplatePropertyData(engine, templateId);
        for (int i = 0; data != null && i < data.length; i++) {
            xiaoying.engine.base.QStyle.QEffectPropertyData held = effect.getEffectPropData(data[i].mID);
            if (held != null) {
                data[i].mValue = held.mValue;
            }
        }
        return data;
    }

    /** The scale that fits (or fills) a frame, turned or not, into the display. */
    public static float calcFitScale(boolean fitIn, float width, float height, com.dordeno.xiaoying.sdk.utils.VeMSize display, boolean upright) {
        if (display == null || width <= 0 || height <= 0) {
            return 1f;
        }
        float w = upright ? width : height;
        float h = upright ? height : width;
        float sx = display.width / w;
        float sy = display.height / h;
        return fitIn ? Math.min(sx, sy) : Math.max(sx, sy);
    }

    public static xiaoying.utils.QRect getEffectRect(QStoryboard storyboard, int groupId, int index, com.dordeno.xiaoying.sdk.utils.VeMSize surface) {
        return com.dordeno.xiaoying.sdk.utils.engine.EffectPropertyUtils.getEffectRect(storyboard, groupId, index, surface);
    }

    public static String getEffectTemplatePath(QEffect effect) {
        return getEffectPath(effect);
    }

    /** The template's file name without its folder and extension, "" without a template. */
    public static String getEffectTemplateCode(QEffect effect) {
        String path = getEffectPath(effect);
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The curve of an effect's curve sub item (101, as ColorCurveOp writes it), else of the effect itself. */
    public static QKeyFrameColorCurveData getColorCurveData(QEffect effect) {
        QEffect curveItem = effect == null ? null : effect.getSubItemEffect(101, 0f);
        Object data = effect == null ? null : (curveItem != null ? curveItem : effect).getProperty(PROP_COLOR_CURVE);
        return data instanceof QKeyFrameColorCurveData ? (QKeyFrameColorCurveData) data : null;
    }

    public static boolean isFadeOn(QEffect effect, boolean fadeIn) {
        return effect != null && Boolean.TRUE.equals(effect.getProperty(fadeIn ? PROP_FADE_IN : PROP_FADE_OUT));
    }

    /** Turns both fades of the effect on or off. */
    public static void setFadeOn(QEffect effect, boolean on) {
        if (effect != null) {
            effect.setProperty(PROP_FADE_IN, on);
            effect.setProperty(PROP_FADE_OUT, on);
        }
    }

    public static QEffect getSubItemEffect(QStoryboard storyboard, int groupId, int index, int subType) {
        QEffect effect = ClipUtils.getEffect(storyboard, groupId, index);
        return effect == null ? null : effect.getSubItemEffect(subType, 0f);
    }

    /** The sources of the effect's sub-items whose types lie in [from, to]; empty without the effect. */
    public static List<QEffect.QEffectSubItemSource> getSubItemSources(QStoryboard storyboard, int groupId, int index, int from, int to) {
        QEffect effect = ClipUtils.getEffect(storyboard, groupId, index);
        return effect == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(effect.getSubItemSourceList(from, to)));
    }

    /**
     * The key frames of each uniform the effect lists, with their times in the storyboard (range's
     * start plus the key frame's own time); null without the effect.
     */
    public static Map<String, List<AttributeKeyFrameModel>> getAttributeKeyFrames(QEffect effect, QRange range) {
        if (effect == null) {
            return null;
        }
        int start = range == null ? 0 : range.get(0);
        Map<String, List<AttributeKeyFrameModel>> map = new HashMap<>();
        Object names = effect.getProperty(PROP_KEYFRAME_UNIFORMS);
        if (names instanceof String[]) {
            for (String name : (String[]) names) {
                QKeyFrameUniformData data = effect.getKeyframeUnifromData(name);
                if (data == null || CollectionUtils.isEmptyArray(data.values)) {
                    continue;
                }
                List<AttributeKeyFrameModel> list = new ArrayList<>();
                for (QKeyFrameUniformData.Value value : data.values) {
                    AttributeKeyFrameModel model = new AttributeKeyFrameModel(start + value.ts, value.ts, name, value.floatValue);
                    model.setEasingInfo(value.easingInfo);
                    list.add(model);
                }
                map.put(name, list);
            }
        }
        return map;
    }

    /** Writes the key frames of one uniform and lists the uniform on the effect; 0 on success. */
    public static int setAttributeKeyFrames(QEffect effect, String name, List<AttributeKeyFrameModel> keyFrames) {
        if (effect == null || name == null) {
            return 1;
        }
        QKeyFrameUniformData data = new QKeyFrameUniformData();
        int size = keyFrames == null ? 0 : keyFrames.size();
        data.values = new QKeyFrameUniformData.Value[size];
        for (int i = 0; i < size; i++) {
            AttributeKeyFrameModel model = keyFrames.get(i);
            QKeyFrameUniformData.Value value = new QKeyFrameUniformData.Value();
            value.ts = model.getRelativeTime();
            value.floatValue = (float) model.getValue();
            value.method = model.getMethod();
            value.easingInfo = model.getEasingInfo();
            data.values[i] = value;
        }
        Object names = effect.getProperty(PROP_KEYFRAME_UNIFORMS);
        List<String> list = names instanceof String[] ? new ArrayList<>(Arrays.asList((String[]) names)) : new ArrayList<>();
        if (!list.contains(name)) {
            list.add(name);
            effect.setProperty(PROP_KEYFRAME_UNIFORMS, list.toArray(new String[0]));
        }
        return effect.setKeyframeUniformData(name, data);
    }

    /** The same template over the same time range. */
    public static boolean isSameEffect(com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel a,
                                       com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel b) {
        return a != null && b != null && android.text.TextUtils.equals(a.getEffectPath(), b.getEffectPath())
                && a.getDestRange() != null && a.getDestRange().equals(b.getDestRange());
    }

    /** Key frames are valid when there are some and their times rise. */
    public static boolean isKeyFramesValid(List<AttributeKeyFrameModel> keyFrames) {
        if (CollectionUtils.isEmptyList(keyFrames)) {
            return false;
        }
        for (int i = 1; i < keyFrames.size(); i++) {
            if (keyFrames.get(i).getRelativeTime() < keyFrames.get(i - 1).getRelativeTime()) {
                return false;
            }
        }
        return true;
    }

    /** Stretches the key frame times by the factor. */
    public static void scaleKeyFrames(List<AttributeKeyFrameModel> keyFrames, float factor) {
        if (keyFrames != null) {
            for (AttributeKeyFrameModel model : keyFrames) {
                model.setRelativeTime(Math.round(model.getRelativeTime() * factor));
                model.setCurTime(Math.round(model.getCurTime() * factor));
            }
        }
    }

    /** Moves the key frames by offset ms. */
    public static void shiftKeyFrames(List<AttributeKeyFrameModel> keyFrames, int offset) {
        if (keyFrames != null) {
            for (AttributeKeyFrameModel model : keyFrames) {
                model.setRelativeTime(model.getRelativeTime() + offset);
                model.setCurTime(model.getCurTime() + offset);
            }
        }
    }

    /**
     * The sub item types of the effects of a group, effect by effect (added by engine-edit for
     * EditorOperateManagerImpl.adjustEffect).
     */
    public static List<List<Integer>> getSubItemTypes(com.dordeno.xiaoying.sdk.editor.action.EditorContext context,
                                                      int groupId) {
        List<List<Integer>> types = new ArrayList<>();
        QStoryboard storyboard = context.getStoryboard();
        for (int i = 0; i < ClipUtils.getEffectCount(storyboard, groupId); i++) {
            List<Integer> effectTypes = new ArrayList<>();
            for (QEffect.QEffectSubItemSource source : ClipUtils.getEffect(storyboard, groupId, i)
                    .getSubItemSourceList(0, Integer.MAX_VALUE)) {
                effectTypes.add(source.m_nEffctSubType);
            }
            types.add(effectTypes);
        }
        return types;
    }

    /**
     * The style values (property 4129) of those sub items, in the same order.
     */
    public static List<List<Object>> getSubItemValues(com.dordeno.xiaoying.sdk.editor.action.EditorContext context,
                                                      int groupId) {
        List<List<Object>> values = new ArrayList<>();
        QStoryboard storyboard = context.getStoryboard();
        for (int i = 0; i < ClipUtils.getEffectCount(storyboard, groupId); i++) {
            QEffect effect = ClipUtils.getEffect(storyboard, groupId, i);
            List<Object> effectValues = new ArrayList<>();
            for (QEffect.QEffectSubItemSource source : effect.getSubItemSourceList(0, Integer.MAX_VALUE)) {
                QEffect sub = effect.getSubItemEffect(source.m_nEffctSubType, 0);
                effectValues.add(sub == null ? null : sub.getProperty(4129));
            }
            values.add(effectValues);
        }
        return values;
    }

    /**
     * The position key frames of the effect (property 4232, as KeyFrameHelper writes them), or
     * null.
     */
    public static QKeyFrameTransformPosData getTransformPosData(QEffect effect) {
        Object data = effect == null ? null : effect.getProperty(4232);
        return data instanceof QKeyFrameTransformPosData ? (QKeyFrameTransformPosData) data : null;
    }

    /**
     * The rotation key frames of the effect (property 4234), or null.
     */
    public static QKeyFrameTransformRotationData getTransformRotationData(QEffect effect) {
        Object data = effect == null ? null : effect.getProperty(4234);
        return data instanceof QKeyFrameTransformRotationData ? (QKeyFrameTransformRotationData) data : null;
    }

    /**
     * The scale key frames of the effect (property 4236), or null.
     */
    public static QKeyFrameTransformScaleData getTransformScaleData(QEffect effect) {
        Object data = effect == null ? null : effect.getProperty(4236);
        return data instanceof QKeyFrameTransformScaleData ? (QKeyFrameTransformScaleData) data : null;
    }

    /**
     * Every sub item of the effect; none for no effect.
     */
    public static List<QEffect.QEffectSubItemSource> getSubItemList(QEffect effect) {
        return effect == null ? new ArrayList<>()
                : new ArrayList<>(Arrays.asList(effect.getSubItemSourceList(0, Integer.MAX_VALUE)));
    }

    /**
     * The state of a new text of the style, centred on the surface. The stand-in engine reads no
     * template size, so the style's frame is the surface; null without a style or a surface.
     */
    public static ScaleRotateViewState createViewState(xiaoying.engine.QEngine engine, String stylePath,
                                                       com.dordeno.xiaoying.sdk.utils.VeMSize surface) {
        if (stylePath == null || stylePath.isEmpty() || surface == null || surface.width <= 0 || surface.height <= 0) {
            return null;
        }
        ScaleRotateViewState state = new ScaleRotateViewState();
        state.mStylePath = stylePath;
        state.mFrameWidth = surface.width;
        state.mFrameHeight = surface.height;
        StyleLayoutUtils.layoutState(state, stylePath, surface, StyleLayoutUtils.calcStyleScale(state, stylePath, surface));
        return state;
    }
}
