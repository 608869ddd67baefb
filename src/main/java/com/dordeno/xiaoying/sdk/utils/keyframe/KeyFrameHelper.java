/*
 * Converts key frames between the editor's cached models and the engine's per-effect key frame
 * data. Reading goes from an effect's uniform property IDs to lists of AttributeKeyFrameModel
 * keyed by property, and toMaskModels folds these into one MaskModel per time. Writing goes the
 * other way: toAttributeKeyFrames splits masks back into per-attribute lists, and
 * saveKeyFrameCollection pushes position, scale, rotation, opacity and mask data onto the effect.
 * Each frame keeps both an absolute curTime and a relativeTime from the clip start, and
 * adjustKeyFrameTime must rebase one from the other before writing, because the engine receives
 * relativeTime as its timestamp. The class keeps no fields and works only on its arguments and the
 * effects they reach.
 */
package com.dordeno.xiaoying.sdk.utils.keyframe;

import android.text.TextUtils;

import com.dordeno.xiaoying.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.MaskModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.OpacityModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.PositionModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.RotationModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.ScaleModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xiaoying.engine.base.QRange;
import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameFloatData;
import xiaoying.engine.clip.QKeyFrameMaskData;
import xiaoying.engine.clip.QKeyFrameTransformPosData;
import xiaoying.engine.clip.QKeyFrameTransformRotationData;
import xiaoying.engine.clip.QKeyFrameTransformScaleData;
import xiaoying.engine.clip.QKeyFrameUniformData;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;

public final class KeyFrameHelper {

    /**
     * Takes the sub-item effect at type 4, layer 0, of the given effect and collects its attribute
     * key frames. Returns null when either the effect or that sub-item is missing. A present
     * sub-item with no key frames yields an empty map.
     */
    public static Map<String, List<AttributeKeyFrameModel>> getAttributeKeyFrames(QEffect effect, int curEditStoryboardPosition) {
        if (effect == null) {
            return null;
        }
        QEffect qEffect = effect.getSubItemEffect(4, 0.0F);
        if (null == qEffect) {
            return null;
        }
        return collectAttributeKeyFrames(qEffect, curEditStoryboardPosition);
    }

    /**
     * Maps each property ID listed in property 4227 to its key frames, with absolute times offset
     * by position. IDs whose list is null or empty are left out, so any key in the map has at
     * least one frame. With no IDs the map is empty, not null.
     */
    public static Map<String, List<AttributeKeyFrameModel>> collectAttributeKeyFrames(QEffect firstEffect, int position) {
        if (null == firstEffect) {
            return null;
        }
        Map<String, List<AttributeKeyFrameModel>> attributeKeyFramesMap = new HashMap<>();
        String[] propertyIDs = (String[]) firstEffect.getProperty(4227);
        if (!CollectionUtils.isEmptyArray(propertyIDs)) {
            for (String propertyID : propertyIDs) {
                List<AttributeKeyFrameModel> attributeKeyFrames = getAttributeKeyFrameList(firstEffect, propertyID, position);
                if (!CollectionUtils.isEmptyList(attributeKeyFrames)) {
                    attributeKeyFramesMap.put(propertyID, attributeKeyFrames);
                }
            }
        }
        return attributeKeyFramesMap;
    }

    /**
     * Each engine value becomes one model whose relative time is the engine timestamp and whose
     * absolute time adds position. For example, position 1000 and ts 250 give curTime 1250 and
     * relativeTime 250. Returns null for a null effect or an empty ID, but an empty list when the
     * engine has no data; collectAttributeKeyFrames treats both the same.
     */
    public static List<AttributeKeyFrameModel> getAttributeKeyFrameList(QEffect qEffect,
                                                                               String propertyID,
                                                                               int position) {
        if (qEffect == null || TextUtils.isEmpty(propertyID)) {
            return null;
        }
        QKeyFrameUniformData keyFrameUniformData = qEffect
                .getKeyframeUnifromData(propertyID);
        QKeyFrameUniformData.Value[] values = keyFrameUniformData == null ? null
                : keyFrameUniformData.values;
        if (CollectionUtils.isEmptyArray(values)) {
            return new ArrayList<>(0);
        }
        List<AttributeKeyFrameModel> attributeKeyFrameModels = new ArrayList<>();
        for (int i = 0, len = values.length; i < len; i++) {
            QKeyFrameUniformData.Value value = values[i];
            int curTime = position + value.ts;
            AttributeKeyFrameModel attributeKeyFrameModel = new AttributeKeyFrameModel(curTime, value.ts, propertyID, value.floatValue);
            attributeKeyFrameModel.setEasingInfo(value.easingInfo);
            attributeKeyFrameModels.add(attributeKeyFrameModel);
        }
        return attributeKeyFrameModels;
    }

    /**
     * Folds per-attribute frames into one MaskModel per distinct pair of relative and absolute
     * time, filling each attribute on the matching model. A null map gives null and an empty map
     * an empty list. Entries with an empty key or no frames are skipped. The result follows the
     * order in which new times are first met, which depends on the map's iteration order.
     */
    public static List<MaskModel> toMaskModels(Map<String, List<AttributeKeyFrameModel>> attrKeyFramesMap) {
        if (null == attrKeyFramesMap) {
            return null;
        }
        if (CollectionUtils.isEmptyMap(attrKeyFramesMap)) {
            return new ArrayList<>();
        }
        List<MaskModel> maskModels = new ArrayList<>();
        for (Map.Entry<String, List<AttributeKeyFrameModel>> attrEntry : attrKeyFramesMap.entrySet()) {
            if (TextUtils.isEmpty(attrEntry.getKey())) {
                continue;
            }
            List<AttributeKeyFrameModel> attributeKeyFrames = attrEntry.getValue();
            if (CollectionUtils.isEmptyList(attributeKeyFrames)) {
                continue;
            }
            for (AttributeKeyFrameModel frameModel : attributeKeyFrames) {
                // A linear lookup lets frames of different attributes at the same moment merge
                // into one model. The cost grows with the number of frames times the number of
                // masks.
                MaskModel maskModel = findMaskModel(maskModels, frameModel.getRelativeTime(), frameModel.getCurTime());
                if (null == maskModel) {
                    // The new model takes its easing from whichever attribute frame first reaches
                    // that time; later attributes at the same time do not change it.
                    maskModel = new MaskModel(frameModel.getCurTime(), frameModel.getRelativeTime());
                    maskModel.setEasingInfo(frameModel.getEasingInfo());
                    maskModels.add(maskModel);
                }
                setMaskAttribute(maskModel, frameModel);
            }
        }
        return maskModels;
    }

    /**
     * Copies one attribute value into the mask by name, truncating the float toward zero, so 12.7
     * becomes 12; unknown names are ignored. u_radius_1 maps to radiusY and u_radius_2 to radiusX
     * here, in setMaskValueAttribute and in toAttributeKeyFrames, so any change to that pairing
     * must be made in all three places.
     */
    private static void setMaskAttribute(MaskModel maskModel, AttributeKeyFrameModel frameModel) {
        if ("u_center_x".equals(frameModel.getAttrName())) {
            maskModel.setCenterX((int) frameModel.getValue());
        } else if ("u_center_y".equals(frameModel.getAttrName())) {
            maskModel.setCenterY((int) frameModel.getValue());
        } else if ("u_radius_1".equals(frameModel.getAttrName())) {
            maskModel.setRadiusY((int) frameModel.getValue());
        } else if ("u_radius_2".equals(frameModel.getAttrName())) {
            maskModel.setRadiusX((int) frameModel.getValue());
        } else if ("u_rotation".equals(frameModel.getAttrName())) {
            maskModel.setRotation((int) frameModel.getValue());
        } else if ("u_softness".equals(frameModel.getAttrName())) {
            maskModel.setSoftness((int) frameModel.getValue());
        } else if ("u_reversed".equals(frameModel.getAttrName())) {
            maskModel.setReversed((int) frameModel.getValue());
        }
    }

    /**
     * Uses the same name-to-field mapping and truncation as setMaskAttribute, but fills the
     * engine's mask value read at one position.
     */
    private static void setMaskValueAttribute(QKeyFrameMaskData.Value curValue, String attrName, QKeyFrameUniformData.Value value) {
        if ("u_center_x".equals(attrName)) {
            curValue.centerX = (int) value.floatValue;
        } else if ("u_center_y".equals(attrName)) {
            curValue.centerY = (int) value.floatValue;
        } else if ("u_radius_1".equals(attrName)) {
            curValue.radiusY = (int) value.floatValue;
        } else if ("u_radius_2".equals(attrName)) {
            curValue.radiusX = (int) value.floatValue;
        } else if ("u_rotation".equals(attrName)) {
            curValue.rotation = (int) value.floatValue;
        } else if ("u_softness".equals(attrName)) {
            curValue.softness = (int) value.floatValue;
        } else if ("u_reversed".equals(attrName)) {
            curValue.reversed = (int) value.floatValue;
        }
    }

    /**
     * Returns the first non-null model matching both times, or null for an empty list or no match.
     */
    private static MaskModel findMaskModel(List<MaskModel> maskModels, int relativeTime, int curTime) {
        if (CollectionUtils.isEmptyList(maskModels)) {
            return null;
        }
        for (int i = 0; i < maskModels.size(); i++) {
            MaskModel maskModel = maskModels.get(i);
            if (null != maskModel
                    && maskModel.getRelativeTime() == relativeTime
                    && maskModel.getCurTime() == curTime) {
                return maskModel;
            }
        }
        return null;
    }

    /**
     * Matches on both relative and absolute time so that one attribute list never holds two frames
     * for the same moment; the first match wins.
     */
    private static AttributeKeyFrameModel findAttributeKeyFrame(List<AttributeKeyFrameModel> attributeKeyFrameModels, int relativeTime, int curTime) {
        if (CollectionUtils.isEmptyList(attributeKeyFrameModels)) {
            return null;
        }
        for (AttributeKeyFrameModel frameModel : attributeKeyFrameModels) {
            if (frameModel.getRelativeTime() == relativeTime
                    && frameModel.getCurTime() == curTime) {
                return frameModel;
            }
        }
        return null;
    }

    /**
     * Splits each mask into six per-attribute frames that share its times and easing. For example,
     * two masks at relative times 0 and 500 give each of the six keys a two-frame list. With no
     * masks the six keys still map to empty lists, and u_reversed always maps to an empty list, so
     * every mask attribute key is passed on to the engine even when it has no frames.
     */
    public static Map<String, List<AttributeKeyFrameModel>> toAttributeKeyFrames(List<MaskModel> maskModels) {
        Map<String, List<AttributeKeyFrameModel>> playerProps = new HashMap<>();
        if (CollectionUtils.isEmptyList(maskModels)) {
            addAttributeKeyFrame(playerProps, "u_center_x", null, -1);
            addAttributeKeyFrame(playerProps, "u_center_y", null, -1);
            addAttributeKeyFrame(playerProps, "u_radius_1", null, -1);
            addAttributeKeyFrame(playerProps, "u_radius_2", null, -1);
            addAttributeKeyFrame(playerProps, "u_rotation", null, -1);
            addAttributeKeyFrame(playerProps, "u_softness", null, -1);
        } else {
            // Iterates over a copy of the list. A null entry only makes sure the lists exist,
            // because addAttributeKeyFrame returns before it would use the -1 fallback.
            for (MaskModel maskModel : new ArrayList<>(maskModels)) {
                addAttributeKeyFrame(playerProps, "u_center_x", maskModel, maskModel != null ? maskModel.getCenterX() : -1);
                addAttributeKeyFrame(playerProps, "u_center_y", maskModel, maskModel != null ? maskModel.getCenterY() : -1);
                addAttributeKeyFrame(playerProps, "u_radius_1", maskModel, maskModel != null ? maskModel.getRadiusY() : -1);
                addAttributeKeyFrame(playerProps, "u_radius_2", maskModel, maskModel != null ? maskModel.getRadiusX() : -1);
                addAttributeKeyFrame(playerProps, "u_rotation", maskModel, maskModel != null ? maskModel.getRotation() : -1);
                addAttributeKeyFrame(playerProps, "u_softness", maskModel, maskModel != null ? maskModel.getSoftness() : -1);
            }
        }
        playerProps.put("u_reversed", new ArrayList<AttributeKeyFrameModel>());
        return playerProps;
    }

    /**
     * Creates the list for key on first use, even when keyFrameModel is null. It then appends a
     * frame carrying the model's times, its easing and the given value, unless the list already
     * has a frame at the same relative and absolute time; a duplicate is dropped and the first
     * frame is kept.
     */
    private static void addAttributeKeyFrame(Map<String, List<AttributeKeyFrameModel>> playerProps,
                                                    String key,
                                                    BaseKeyFrameModel keyFrameModel,
                                                    double degree) {
        List<AttributeKeyFrameModel> keyFrameModelList;
        if (playerProps.get(key) == null) {
            keyFrameModelList = new ArrayList<>();
            playerProps.put(key, keyFrameModelList);
        } else {
            keyFrameModelList = playerProps.get(key);
        }
        if (null == keyFrameModel) {
            return;
        }
        if (null == findAttributeKeyFrame(keyFrameModelList, keyFrameModel.getRelativeTime(), keyFrameModel.getCurTime())) {
            AttributeKeyFrameModel frameModel = new AttributeKeyFrameModel(keyFrameModel.getCurTime(),
                    keyFrameModel.getRelativeTime(), key, degree);
            frameModel.setEasingInfo(keyFrameModel.getEasingInfo());
            keyFrameModelList.add(frameModel);
        }
    }

    /**
     * True only when at least one list in the map is non-empty. A null or empty map, or one
     * holding only empty lists, gives false.
     */
    public static boolean hasAttributeKeyFrames(Map<String, List<AttributeKeyFrameModel>> attrKeyFramesMap) {
        if (CollectionUtils.isEmptyMap(attrKeyFramesMap)) {
            return false;
        }
        for (List<AttributeKeyFrameModel> attributeKeyFrameModels : attrKeyFramesMap.values()) {
            if (!CollectionUtils.isEmptyList(attributeKeyFrameModels)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the collection's five model lists in turn, then the attribute map, and answers true
     * at the first non-empty one. A null collection gives false even when the map has frames.
     */
    public static boolean hasKeyFrames(EffectKeyFrameCollection collection,
                                              Map<String, List<AttributeKeyFrameModel>> attrKeyFramesMap) {
        if (null == collection) {
            return false;
        }
        if (collection.getPositionList() != null
                && !collection.getPositionList().isEmpty()) {
            return true;
        }
        if (collection.getScaleList() != null
                && !collection.getScaleList().isEmpty()) {
            return true;
        }
        if (collection.getRotationList() != null
                && !collection.getRotationList().isEmpty()) {
            return true;
        }
        if (collection.getOpacityList() != null
                && !collection.getOpacityList().isEmpty()) {
            return true;
        }
        if (collection.getMaskList() != null
                && !collection.getMaskList().isEmpty()) {
            return true;
        }
        if (hasAttributeKeyFrames(attrKeyFramesMap)) {
            return true;
        }
        return false;
    }

    /**
     * Rebases frames in place against the start position of range. For an existing storyboard the
     * relative time is recomputed from the absolute time: clip start 2000 and curTime 2500 give
     * relativeTime 500. For a new storyboard the relative time is kept and the absolute time is
     * moved: relativeTime 500 and clip start 3000 give curTime 3500. range must not be null when
     * the list is non-null.
     */
    public static void adjustKeyFrameTime(VeRange range, boolean bForNewStoryboard, List<? extends BaseKeyFrameModel> listBaseKeyFrame) {
        if (listBaseKeyFrame == null) {
            return;
        }

        int clipStart = range.getmPosition();

        if (!bForNewStoryboard) {
            // stops at the first key frame whose relative time already matches the clip start
            for (BaseKeyFrameModel keyFrame : listBaseKeyFrame) {
                if (clipStart == keyFrame.getCurTime() - keyFrame.getRelativeTime()) {
                    return;
                }
                keyFrame.setRelativeTime(keyFrame.getCurTime() - clipStart);
            }
        } else {
            for (BaseKeyFrameModel keyFrame : listBaseKeyFrame) {
                keyFrame.setCurTime(keyFrame.getRelativeTime() + clipStart);
            }
        }
    }

    /**
     * Rebases every list in the collection to the clip's range, then writes them onto the clip's
     * effect. The rebasing must come first, because the write sends each model's relative time to
     * the engine as its timestamp.
     */
    public static void applyKeyFrameCollection(VeRange range,
                                               EffectKeyFrameCollection collection,
                                               boolean bForNewStoryboard,
                                               QStoryboard storyboard,
                                               int groupID,
                                               int clipIndex) {
        if (null == collection) {
            return;
        }

        ArrayList<PositionModel> listPosition = collection.getPositionList();
        ArrayList<ScaleModel> listScale = collection.getScaleList();
        ArrayList<RotationModel> listRotation = collection.getRotationList();
        ArrayList<OpacityModel> listOpacity = collection.getOpacityList();
        List<MaskModel> listMask = collection.getMaskList();

        adjustKeyFrameTime(range, bForNewStoryboard, listPosition);
        adjustKeyFrameTime(range, bForNewStoryboard, listScale);
        adjustKeyFrameTime(range, bForNewStoryboard, listRotation);
        adjustKeyFrameTime(range, bForNewStoryboard, listOpacity);
        adjustKeyFrameTime(range, bForNewStoryboard, listMask);

        saveKeyFrameCollection(storyboard, groupID, clipIndex, collection, false);
    }

    /**
     * Writes each attribute list onto the sub-item effect at type 4, layer 0, of the clip's
     * effect. An empty map counts as success with nothing written, and a missing effect or
     * sub-item gives false. The loop stops at the first non-zero engine result, so attributes
     * already written stay written and later ones are not written.
     */
    static boolean applyAttributeKeyFrames(QStoryboard storyboard, int groupId, int indexInGroup, Map<String, List<AttributeKeyFrameModel>> attributeKeyFramesMap) {
        if (CollectionUtils.isEmptyMap(attributeKeyFramesMap)) {
            return true;
        }
        QEffect effect = ClipUtils.getEffect(storyboard, groupId, indexInGroup);
        if (null == effect) {
            return false;
        }
        QEffect qEffect = effect.getSubItemEffect(4, 0.0F);
        if (null == qEffect) {
            return false;
        }
        for (Map.Entry<String, List<AttributeKeyFrameModel>> entry : attributeKeyFramesMap.entrySet()) {
            int ret = EffectSubItemUtils.setAttributeKeyFrames(qEffect, entry.getKey(), entry.getValue());
            if (0 != ret) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks up the clip's effect and writes position, scale and rotation data onto it directly,
     * opacity onto a sub-item, and masks as attribute frames through toAttributeKeyFrames. Every
     * path returns true, including when the effect or the collection is null.
     */
    public static boolean saveKeyFrameCollection(QStoryboard storyboard, int groupID, int clipIndex,
                                                        EffectKeyFrameCollection collection,
                                                        boolean bForNewStoryboard) {
        QEffect effect = ClipUtils.getEffect(storyboard, groupID, clipIndex);
        if (null == effect || null == collection) {
            return true;
        }

        applyPositionKeyFrames(collection.getPositionList(), effect, bForNewStoryboard);
        applyScaleKeyFrames(collection.getScaleList(), effect, bForNewStoryboard);
        applyRotationKeyFrames(collection.getRotationList(), effect, bForNewStoryboard);
        applyOpacityKeyFrames(collection.getOpacityList(), effect);

        Map<String, List<AttributeKeyFrameModel>> attributeKeyFramesMap = toAttributeKeyFrames(collection.getMaskList());
        applyAttributeKeyFrames(storyboard, groupID, clipIndex, attributeKeyFramesMap);
        return true;
    }

    /**
     * Builds new position data from the models, with each value's ts taken from the model's
     * relative time, and replaces property 4232 with it. An empty list still writes an object,
     * without a values array assigned.
     */
    private static void applyPositionKeyFrames(ArrayList<PositionModel> listPosition,
                                               QEffect effectClip, boolean bForNewStoryboard) {
        if (null == listPosition) {
            return;
        }

        QKeyFrameTransformPosData positionData = new QKeyFrameTransformPosData();

        int size = listPosition.size();
        if (size > 0) {
            positionData.values = new QKeyFrameTransformPosData.Value[size];

            for (int i = 0; i < size; ++i) {
                // An exception for one element is printed and the loop moves on to the next, so
                // that slot may stay null or only partly filled.
                try {
                    PositionModel position = listPosition.get(i);
                    positionData.values[i] = new QKeyFrameTransformPosData.Value();

                    positionData.values[i].ts = position.getRelativeTime();
                    positionData.values[i].x = position.getCenterX();
                    positionData.values[i].y = position.getCenterY();
                    positionData.values[i].method = position.getMethod();
                    if (position.getEasingInfo() != null) {
                        positionData.values[i].easingInfo = position.getEasingInfo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Carries over the base offsets already stored on the effect, so a rewrite of the frames
        // does not reset them.
        if (effectClip.getProperty(4232) != null) {
            QKeyFrameTransformPosData data = (QKeyFrameTransformPosData) effectClip.getProperty(4232);
            positionData.baseX = data.baseX;
            positionData.baseY = data.baseY;
        }

        // Runs after the carry-over, so for a new storyboard the first model's offsets replace the
        // base taken from the effect.
        if (listPosition.size() > 0 && bForNewStoryboard) {
            PositionModel position = listPosition.get(0);
            positionData.baseX = position.getOffsetX();
            positionData.baseY = position.getOffsetY();
        }

        effectClip.setProperty(4232, positionData);
    }

    /**
     * Follows the same pattern as applyPositionKeyFrames, for property 4234. The base rotation is
     * kept from the stored data, then replaced by the first model's offset rotation for a new
     * storyboard. There is no per-element exception handling here.
     */
    private static void applyRotationKeyFrames(ArrayList<RotationModel> listRotation,
                                               QEffect effectClip, boolean bForNewStoryboard) {
        if (null == listRotation) {
            return;
        }

        QKeyFrameTransformRotationData rotationData = new QKeyFrameTransformRotationData();

        int size = listRotation.size();
        if (size > 0) {
            rotationData.values = new QKeyFrameTransformRotationData.Value[size];

            for (int i = 0; i < size; ++i) {
                RotationModel rotation = listRotation.get(i);

                rotationData.values[i] = new QKeyFrameTransformRotationData.Value();
                rotationData.values[i].ts = rotation.getRelativeTime();
                rotationData.values[i].rotation = rotation.getRotation();
                rotationData.values[i].method = rotation.getMethod();
                if (rotation.getEasingInfo() != null) {
                    rotationData.values[i].easingInfo = rotation.getEasingInfo();
                }
            }
        }

        if (effectClip.getProperty(4234) != null) {
            QKeyFrameTransformRotationData data = (QKeyFrameTransformRotationData) effectClip.getProperty(4234);
            rotationData.baseRotation = data.baseRotation;
        }

        if (listRotation.size() > 0 && bForNewStoryboard) {
            RotationModel rotation = listRotation.get(0);
            rotationData.baseRotation = rotation.getOffsetRotate();
        }

        effectClip.setProperty(4234, rotationData);
    }

    /**
     * Follows the same pattern, for property 4236, carrying width and height ratios. Stored base
     * ratios are kept unless, for a new storyboard, they come from the first model.
     */
    private static void applyScaleKeyFrames(ArrayList<ScaleModel> listScale,
                                            QEffect effectClip, boolean bForNewStoryboard) {
        if (null == listScale) {
            return;
        }

        QKeyFrameTransformScaleData scaleData = new QKeyFrameTransformScaleData();

        int size = listScale.size();
        if (size > 0) {
            scaleData.values = new QKeyFrameTransformScaleData.Value[size];

            for (int i = 0; i < size; ++i) {
                ScaleModel scale = listScale.get(i);
                scaleData.values[i] = new QKeyFrameTransformScaleData.Value();

                scaleData.values[i].ts = scale.getRelativeTime();
                scaleData.values[i].method = scale.getMethod();
                scaleData.values[i].widthRatio = scale.getWidthRatio();
                scaleData.values[i].heightRatio = scale.getHeightRatio();
                if (scale.getEasingInfo() != null) {
                    scaleData.values[i].easingInfo = scale.getEasingInfo();
                }
            }
        }

        if (effectClip.getProperty(4236) != null) {
            QKeyFrameTransformScaleData data = (QKeyFrameTransformScaleData) effectClip.getProperty(4236);
            scaleData.baseWidthRatio = data.baseWidthRatio;
            scaleData.baseHeightRatio = data.baseHeightRatio;
        }

        if (listScale.size() > 0 && bForNewStoryboard) {
            ScaleModel scale = listScale.get(0);
            scaleData.baseWidthRatio = scale.getOffsetWidthRatio();
            scaleData.baseHeightRatio = scale.getOffsetHeightRatio();
        }

        effectClip.setProperty(4236, scaleData);
    }

    /**
     * Writes opacity frames as float data on the sub-item at type 15, layer 0. When that sub-item
     * is absent, it first attaches one from a fixed asset source and then fetches the sub-item
     * again.
     */
    private static void applyOpacityKeyFrames(ArrayList<OpacityModel> listOpacity,
                                              QEffect effectClip) {
        if (listOpacity == null) {
            return;
        }

        QKeyFrameFloatData floatData = new QKeyFrameFloatData();
        int size = listOpacity.size();

        if (size > 0) {
            floatData.values = new QKeyFrameFloatData.Value[size];
            for (int i = 0; i < size; ++i) {
                try {
                    OpacityModel opacityModel = listOpacity.get(i);
                    // A null model leaves its slot null. A caught IndexOutOfBoundsException is
                    // ignored without logging.
                    if (opacityModel != null) {
                        floatData.values[i] = new QKeyFrameFloatData.Value();
                        floatData.values[i].ts = opacityModel.getRelativeTime();
                        floatData.values[i].floatValue = opacityModel.getDegree();
                        floatData.values[i].method = opacityModel.getMethod();
                        if (opacityModel.getEasingInfo() != null) {
                            floatData.values[i].easingInfo = opacityModel.getEasingInfo();
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                }
            }
        }

        if (effectClip.getSubItemEffect(15, 0.0F) == null) {
            QEffect.QEffectSubItemSource source = new QEffect.QEffectSubItemSource();
            source.m_fLayerID = 0.0F;
            source.m_nEffctSubType = QEffect.getSubItemType(5404319552845578251L);
            source.m_nFrameType = 1;
            source.m_mediaSource = new QMediaSource(0,
                    false, "assets_android://xiaoying/imageeffect/0x4B000000000F000B.xyt");
            effectClip.setSubItemSource(source);
        }
        QEffect subItemEffect = effectClip.getSubItemEffect(15, 0.0F);

        // The base value is only decided when property 4204 already holds data; otherwise the
        // object is written with the base value it started with. The first choice is the first
        // model's offset opacity when it is strictly between 0 and 1, such as 0.5. Next, when the
        // stored data or its values are null, it is the effect's opacity percent over 100, so 80
        // gives 0.8. Otherwise the stored base value is kept. Any exception sets the base to 1.0.
        if (subItemEffect.getProperty(4204) != null) {
            QKeyFrameFloatData data = (QKeyFrameFloatData) subItemEffect.getProperty(4204);
            try {
                if (listOpacity.size() > 0 && listOpacity.get(0).getOffsetOpacity() > 0
                        && listOpacity.get(0).getOffsetOpacity() < 1) {
                    floatData.baseValue = listOpacity.get(0).getOffsetOpacity();
                } else if (null == data || null == data.values) {
                    floatData.baseValue = getOpacityPercent(subItemEffect) / 100F;
                } else {
                    floatData.baseValue = data.baseValue;
                }
            } catch (Exception e) {
                floatData.baseValue = 1.0F;
            }
        }

        subItemEffect.setProperty(4204, floatData);
    }

    /**
     * Reads effect property data 1 as a percentage, defaulting to 100 when the effect or that data
     * is missing.
     */
    private static int getOpacityPercent(QEffect effectClip) {
        if (null == effectClip) {
            return 100;
        }
        QStyle.QEffectPropertyData opacityValue = effectClip.getEffectPropData(1);
        if (null == opacityValue) {
            return 100;
        }
        return opacityValue.mValue;
    }

    /**
     * For each sub-item source that the helper returns for the arguments 2001 and 3000, reads its
     * attribute frames within range. It rebases them against veRange through adjustKeyFrameTime
     * and writes each list back under its key. Sub-items without frames are skipped, and the
     * results of the writes are not checked.
     */
    public static void adjustSubItemKeyFrames(QRange range,
                                              VeRange veRange,
                                              boolean byNewPosition,
                                              QStoryboard storyboard,
                                              int groupID,
                                              int clipIndex) {
        //adjust subItemEffects' keyframes
        List<QEffect.QEffectSubItemSource> subItemSources = EffectSubItemUtils.getSubItemSources(storyboard, groupID, clipIndex, 2001, 3000);
        if (CollectionUtils.isEmptyList(subItemSources)) {
            return;
        }
        for (QEffect.QEffectSubItemSource subItemSource : subItemSources) {
            QEffect subItemEffect = EffectSubItemUtils.getSubItemEffect(storyboard, groupID, clipIndex, subItemSource.m_nEffctSubType);
            Map<String, List<AttributeKeyFrameModel>> attributeKeyFrames = EffectSubItemUtils.getAttributeKeyFrames(subItemEffect, range);
            if (CollectionUtils.isEmptyMap(attributeKeyFrames)) {
                continue;
            }
            for (Map.Entry<String, List<AttributeKeyFrameModel>> entry : attributeKeyFrames.entrySet()) {
                //change keyframes' time
                adjustKeyFrameTime(veRange, byNewPosition, entry.getValue());
                EffectSubItemUtils.setAttributeKeyFrames(subItemEffect, entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Builds one mask value at the given position by querying every property ID listed in property
     * 4227. The first property that returns a value creates the result and sets its method, and
     * each returned value fills its field by name. The reversed field is then overwritten from
     * effect property data 7 when that data is present. Returns null when the effect is null,
     * there are no IDs, or no property returns a value.
     */
    public static QKeyFrameMaskData.Value getMaskKeyFrameValue(QEffect effect, int curEditStoryboardPosition) {
        if (effect == null) {
            return null;
        }
        QKeyFrameMaskData.Value curKeyFrameValue = null;
        String[] propertyIDs = (String[]) effect.getProperty(4227);
        if (!CollectionUtils.isEmptyArray(propertyIDs)) {
            for (String propertyID : propertyIDs) {
                QKeyFrameUniformData.Value value = effect.getKeyframeUnifrom(propertyID, curEditStoryboardPosition);
                if (value != null) {
                    if (curKeyFrameValue == null) {
                        curKeyFrameValue = new QKeyFrameMaskData.Value();
                        curKeyFrameValue.method = value.method;
                    }
                    setMaskValueAttribute(curKeyFrameValue, propertyID, value);
                }
            }
            if (curKeyFrameValue != null) {
                QStyle.QEffectPropertyData reverseProp = effect.getEffectPropData(7);
                if (reverseProp != null) {
                    curKeyFrameValue.reversed = reverseProp.mValue;
                }
            }
        }
        return curKeyFrameValue;
    }

    /**
     * Checks for null and then delegates to getMaskKeyFrameValue, which returns null for a null
     * effect as well.
     */
    public static QKeyFrameMaskData.Value getMaskValue(QEffect effect, int curEditStoryboardPosition) {
        if (effect == null) {
            return null;
        }
        return getMaskKeyFrameValue(effect, curEditStoryboardPosition);
    }

    /**
     * Delegates unchanged to hasKeyFrames.
     */
    public static boolean hasKeyFrame(EffectKeyFrameCollection collection,
                                      Map<String, List<AttributeKeyFrameModel>> attrKeyFramesMap) {
        return hasKeyFrames(collection, attrKeyFramesMap);
    }
}
