/*
 * Reads one storyboard group effect by effect and turns each into an EffectDataModel, copying a
 * property only when the engine returns it with the expected Java type, so unset or differently
 * typed values leave the model's defaults. Ranges are converted from QRange, the view state is
 * parsed from JSON with Gson, and key frames are gathered from the effect's transform data, its
 * opacity sub item and its mask attribute frames. Key frame times are stored both relative and
 * made absolute by adding the start of the effect's destination range.
 */
package com.dordeno.xiaoying.sdk.editor.query;

import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.MaskModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.OpacityModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.PositionModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.RotationModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.ScaleModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.KeyFrameHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameFloatData;
import xiaoying.engine.clip.QKeyFrameTransformPosData;
import xiaoying.engine.clip.QKeyFrameTransformRotationData;
import xiaoying.engine.clip.QKeyFrameTransformScaleData;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Builds the cached models of a storyboard's effects from the effects themselves.
 */
public final class EffectQueryUtils {

    private EffectQueryUtils() {
    }

    /**
     * The models of the effects of one group, in the storyboard's order. The display size is not
     * needed to read them.
     */
    public static CopyOnWriteArrayList<EffectDataModel> queryEffects(QStoryboard storyboard, int groupId,
                                                                     VeMSize displaySize) {
        // A CopyOnWriteArrayList can be iterated while other threads change it, without a
        // ConcurrentModificationException.
        CopyOnWriteArrayList<EffectDataModel> models = new CopyOnWriteArrayList<>();
        int count = EffectEditor.getEffectCount(storyboard, groupId);
        for (int i = 0; i < count; i++) {
            QEffect effect = EffectEditor.getEffect(storyboard, groupId, i);
            if (effect != null) {
                EffectDataModel model = toModel(effect, groupId);
                // sourceIndex keeps the index in the group even when a null effect is skipped:
                // with effects 0 and 2 found and 1 null, list positions 0 and 1 hold sourceIndex 0
                // and 2.
                model.sourceIndex = i;
                models.add(model);
            }
        }
        return models;
    }

    private static EffectDataModel toModel(QEffect effect, int groupId) {
        EffectDataModel model = new EffectDataModel();
        model.groupId = groupId;
        // Unique id, path and title are cast directly, so a non-String value throws
        // ClassCastException; null passes through as null.
        model.setUniqueId((String) effect.getProperty(EffectEditor.PROP_UNIQUE_ID));
        model.setFilePath((String) effect.getProperty(EffectEditor.PROP_PATH));
        model.setTitle((String) effect.getProperty(EffectEditor.PROP_TITLE));
        Object layer = effect.getProperty(EffectEditor.PROP_LAYER);
        // Layer is copied only when a Float; otherwise the model's default stays.
        if (layer instanceof Float) {
            model.layerId = (Float) layer;
        }
        Object createTime = effect.getProperty(EffectEditor.PROP_CREATE_TIME);
        if (createTime instanceof Long) {
            model.setCreateTime((Long) createTime);
        }
        model.destRange = toRange(effect.getProperty(EffectEditor.PROP_DEST_RANGE));
        model.setSrcRange(toRange(effect.getProperty(EffectEditor.PROP_SRC_RANGE)));
        model.trimRange = toRange(effect.getProperty(EffectEditor.PROP_TRIM_RANGE));
        Object fileType = effect.getProperty(EffectEditor.PROP_FILE_TYPE);
        if (fileType instanceof Integer) {
            model.fileType = (Integer) fileType;
        }
        Object volume = effect.getProperty(EffectEditor.PROP_VOLUME);
        // Any Number is accepted and rounded: 49.6 gives 50.
        if (volume instanceof Number) {
            model.volume = Math.round(((Number) volume).floatValue());
        }
        // Only Boolean.TRUE mutes; null or any other value gives unmuted.
        model.setMute(Boolean.TRUE.equals(effect.getProperty(EffectEditor.PROP_MUTE)));
        Object offset = effect.getProperty(EffectEditor.PROP_OFFSET);
        if (offset instanceof Integer) {
            model.offset = (Integer) offset;
        }
        Object viewState = effect.getProperty(EffectEditor.PROP_VIEW_STATE);
        if (viewState instanceof String) {
            // Malformed JSON makes fromJson throw, which escapes queryEffects.
            model.setScaleRotateViewState(new Gson().fromJson((String) viewState, ScaleRotateViewState.class));
        }
        Object beats = effect.getProperty(EffectEditor.PROP_BEAT_POINTS);
        if (beats instanceof List) {
            // The list is copied, but its elements are taken as Long unchecked, so a wrong element
            // type fails only when read.
            model.beatPoints = new ArrayList<>((List<Long>) beats);
        }
        // With no destination range the offset is 0, so the absolute key frame times equal the
        // relative ones.
        model.keyFrameCollection = toKeyFrames(effect, model.destRange == null ? 0 : model.destRange.getmPosition());
        return model;
    }

    /** The key frames that KeyFrameHelper.saveKeyFrameCollection wrote on the effect, or null for none. */
    private static EffectKeyFrameCollection toKeyFrames(QEffect effect, int start) {
        QKeyFrameTransformPosData position = EffectSubItemUtils.getTransformPosData(effect);
        QKeyFrameTransformRotationData rotation = EffectSubItemUtils.getTransformRotationData(effect);
        QKeyFrameTransformScaleData scale = EffectSubItemUtils.getTransformScaleData(effect);
        QEffect opacityItem = effect.getSubItemEffect(15, 0f);
        Object opacity = opacityItem == null ? null : opacityItem.getProperty(4204);
        List<MaskModel> masks = KeyFrameHelper.toMaskModels(KeyFrameHelper.getAttributeKeyFrames(effect, start));
        // null rather than an empty collection when none of the five sources has frames; an
        // opacity value of another type counts as none.
        if (position == null && rotation == null && scale == null && !(opacity instanceof QKeyFrameFloatData)
                && (masks == null || masks.isEmpty())) {
            return null;
        }
        EffectKeyFrameCollection collection = new EffectKeyFrameCollection();
        if (masks != null) {
            collection.getMaskList().addAll(masks);
        }
        // Each loop checks the data, its values array and the bound in its condition, so a null at
        // any level adds nothing. Each model gets the absolute time start + ts and the relative
        // ts: with start 2000 and ts 500 the frame sits at 2500.
        for (int i = 0; position != null && position.values != null && i < position.values.length; i++) {
            QKeyFrameTransformPosData.Value v = position.values[i];
            collection.getPositionList().add(new PositionModel(start + v.ts, v.ts, v.x, v.y));
        }
        for (int i = 0; rotation != null && rotation.values != null && i < rotation.values.length; i++) {
            QKeyFrameTransformRotationData.Value v = rotation.values[i];
            collection.getRotationList().add(new RotationModel(start + v.ts, v.ts, v.rotation));
        }
        for (int i = 0; scale != null && scale.values != null && i < scale.values.length; i++) {
            QKeyFrameTransformScaleData.Value v = scale.values[i];
            collection.getScaleList().add(new ScaleModel(start + v.ts, v.ts, v.widthRatio, v.heightRatio));
        }
        QKeyFrameFloatData.Value[] opacities = opacity instanceof QKeyFrameFloatData ? ((QKeyFrameFloatData) opacity).values : null;
        for (int i = 0; opacities != null && i < opacities.length; i++) {
            collection.getOpacityList().add(new OpacityModel(start + opacities[i].ts, opacities[i].ts, opacities[i].floatValue));
        }
        return collection;
    }

    private static VeRange toRange(Object value) {
        // Anything other than a QRange, null included, gives null.
        if (!(value instanceof QRange)) {
            return null;
        }
        QRange range = (QRange) value;
        // get(0) becomes the position and get(1) the length of the VeRange.
        return new VeRange(range.get(0), range.get(1));
    }
}
