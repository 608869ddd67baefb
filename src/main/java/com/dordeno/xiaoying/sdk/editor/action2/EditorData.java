/*
 * Declares the edits of the project's effects and how the screens reach them. The abstract methods
 * carry each edit. Most default methods are aliases that forward to one of them, sometimes
 * reordering or renaming arguments, so an implementation only has to supply the abstract ones. Two
 * defaults do work of their own: splitEffect chooses between the music split and the general split
 * by group, and updateEffectSpeed derives a new duration from a speed.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.xiaoying.sdk.editor.BaseFakeViewModel;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameColorCurveData;

/**
 * The effects of the open project, by group: each change runs as an operation through the
 * project's executor, and the observers hear about it once it has succeeded. The first int of an
 * edit is the effect's index in its group. The default methods are the names that the stages
 * call the same edits by.
 */
public interface EditorData {

    /**
     * refreshEffects, refreshEffectCache and notifyStreamSizeChanged all come here, so each of
     * them is a full reload.
     */
    void reload();

    /**
     * addEffect reaches this overload with the model's own groupId; the two-argument insertEffect
     * further down is a different edit that goes to addClip.
     */
    void insertEffect(int groupid, EffectDataModel clipData, int insertIndex, boolean isThemeAddEvent);

    /**
     * addEffectList reaches this with the group taken from the list's first model.
     */
    void insertEffects(int groupid, List<EffectDataModel> clipDataList, int insertIndex, boolean isThemeAddEvent);

    /**
     * applyEffect and replaceEffect both come here.
     */
    void removeEffect(int index, EffectDataModel removed, EffectDataModel pasted, VeMSize streamSize);

    /**
     * deleteEffect forwards here unchanged.
     */
    void removeClip(int index, EffectDataModel copyEffectDataModel);

    /**
     * The two-argument insertEffect forwards here.
     */
    void addClip(int index, EffectDataModel copyEffectDataModel);

    /**
     * updateEffect and updateEffectState both forward here with identical arguments, so they are
     * the same edit.
     */
    void insertClip(int index, EffectDataModel sourceClipData, EffectDataModel effectClipData, int inPoint, int duration, boolean bDurationModify, String bpPrefix, BaseFakeViewModel oldFakeViewModel, BaseFakeViewModel newFakeViewModel);

    /**
     * updateEffectCache forwards here unchanged; updateEffectRange passes its before model as
     * newModel and its isMove and undoable flags as panZoomAdjust and resetAll.
     */
    void changeEffect(int index, EffectDataModel oldModel, EffectDataModel newModel, int inPoint, int duration, boolean panZoomAdjust, boolean resetAll);

    void trimClip(int index, EffectDataModel selectedItem, int scrollTo, VeRange oldVeRange, VeRange newVeRange);

    /**
     * updateEffectTime forwards only its old and new starts here.
     */
    void updateClipTime(int index, EffectDataModel clipData, int oldStart, int newStart);

    void loopClip(int index, EffectDataModel clipData, boolean bFromCBKey, boolean finalLoop, VeRange oldClipRange);

    /**
     * updateRange forwards here in the same order, with the old range first.
     */
    void updateClipRange(int index, EffectDataModel clipData, VeRange oldSrcVeRange, VeRange newSrcVeRange);

    void reorderIds(EffectDataModel clipData, ArrayList<Long> ids, ArrayList<Long> oldIds);

    /**
     * updateEffectSpeed calls this with the current timeline length as oldDuration and the derived
     * length as newDuration.
     */
    void changeClipSpeed(int index, EffectDataModel clipRef, int oldDuration, int newDuration);

    void flipClip(int index, EffectDataModel clipData, boolean bHor);

    void resizeClip(int index, EffectDataModel clipData, int nDegree, int mClipPosition, boolean bRotation, boolean bFromAdjustAdapter);

    void addGlitch(int index, EffectDataModel clipData, long subType, String config, int start, int length, int layer);

    /**
     * replaceEffectModel forwards here, with source as copyClipData.
     */
    void swapClip(int index, EffectDataModel clipData, EffectDataModel copyClipData);

    /**
     * updateEffectCrop forwards here, with the new state before the old one.
     */
    void transformClip(int index, EffectDataModel bpInfo, ScaleRotateViewState value, ScaleRotateViewState oldValue);

    /**
     * Takes the old volume first; updateVolume takes the new one first and swaps them on the way
     * here.
     */
    void changeVolume(int index, EffectDataModel clipData, float oldVolume, float volume);

    void changeEffectRange(int index, EffectDataModel effectRef, VeRange oldRangeValue, VeRange newRangeValue, int forceAdd, boolean isDurationAdjust, String bpPrefix);

    /**
     * applyParamAdjust forwards here unchanged.
     */
    void updateEffectProperty(int index, EffectDataModel clipRef, QStyle.QEffectPropertyData[] dataNew, QStyle.QEffectPropertyData[] qEffectPropertyDataSrc, QKeyFrameColorCurveData qKeyFrameColorCurveDataNew, QKeyFrameColorCurveData qKeyFrameColorCurveDataSrc, long effectType, long filterType);

    void updateColorCurve(int index, EffectDataModel effectRef, QKeyFrameColorCurveData version1, QKeyFrameColorCurveData version2, boolean reset);

    /**
     * reorderEffects forwards here unchanged.
     */
    void updateEffectParams(int index, EffectDataModel effectRef, List<QEffect> effectList, Map<String, Float> paramDataMap, Map<String, Float> newParamDataMap);

    /**
     * updateKeyFrames forwards here unchanged.
     */
    void editKeyFrames(int index, EffectDataModel effectRef, EffectDataModel effectRefNew, EffectKeyFrameCollection effectKeyFrameCollection, EffectKeyFrameCollection oldCollection, boolean needModifyKeyFrame, boolean bFromKeyFrame, int mode, int keyFrameIndex);

    /** Gives the effect at index the key frames of a QR code's animation; undo restores oldModel's. */
    void applyQRcodeAnimator(int index, EffectDataModel effectRef, com.dordeno.xiaoying.sdk.editor.qrcode.AnimatorQRcodeModel newModel,
                             com.dordeno.xiaoying.sdk.editor.qrcode.AnimatorQRcodeModel oldModel);

    void changeOpacity(int index, EffectDataModel effectRef, float opacity);

    void removeSubtype(int index, EffectDataModel effectRef, int factor);

    /**
     * duplicateEffect forwards here unchanged.
     */
    void changeClipIndex(int sourceIndex, int index, EffectDataModel copyEffectDataModel);

    /**
     * splitEffect sends every group except 1 here.
     */
    void splitOtherEffect(int index, int targetIndex, EffectDataModel effectDatamodel, EffectDataModel cloneEffectDataModel, int splitTime);

    /**
     * splitEffect sends group 1 here.
     */
    void splitMusicEffect(int index, int targetIndex, EffectDataModel effectDatamodel, EffectDataModel cloneEffectDataModel, int splitTime);

    /**
     * setEffectFlag and updateEffectFlag end here, with their flag arriving as isMute.
     */
    void copyClip(boolean isMute, int index, EffectDataModel clipData);

    /** Mutes the effect at index or gives it its sound back. */
    void muteEffect(int index, EffectDataModel model, boolean mute);

    /**
     * getEffectList, getEffectModels and getRecentEffects all return this method's result, so they
     * give the same list.
     */
    List<EffectDataModel> getGroupClips(int groupId);

    /**
     * getEffect, findEffectModel, getEffectById and getEffectByKey pass their id here as the name.
     */
    EffectDataModel findClipByName(String name, int groupId);

    /**
     * getEffectIndex passes its id here as the name.
     */
    int indexOfClip(String name, int groupId);

    int getInsertStatus(int groupId, int start, int end);

    /**
     * addListener, addEffectObserver, addEventListener and addEffectListener all land here, so a
     * listener added through any of them is the same registration.
     */
    void addObserver(EngineEventListener event);

    /**
     * removeListener, removeEffectObserver, removeEventListener and removeEffectListener all land
     * here, so any of them removes a listener added through any add alias.
     */
    void removeObserver(EngineEventListener event);

    default void addListener(EngineEventListener listener) {
        addObserver(listener);
    }

    default void removeListener(EngineEventListener listener) {
        removeObserver(listener);
    }

    void updateMusicMarks(EffectDataModel model, ArrayList<Long> marks, ArrayList<Long> oldMarks);

    void updateEffectLevel(int index, EffectDataModel model, int oldLevel, int level);

    default List<EffectDataModel> getEffectList(int groupId) {
        return getGroupClips(groupId);
    }

    default List<EffectDataModel> getEffectModels(int groupId) {
        return getGroupClips(groupId);
    }

    default List<EffectDataModel> getRecentEffects(int groupId) {
        return getGroupClips(groupId);
    }

    default EffectDataModel getEffect(String id, int groupId) {
        return findClipByName(id, groupId);
    }

    default EffectDataModel findEffectModel(String id, int groupId) {
        return findClipByName(id, groupId);
    }

    default EffectDataModel getEffectById(String id, int groupId) {
        return findClipByName(id, groupId);
    }

    default EffectDataModel getEffectByKey(String id, int groupId) {
        return findClipByName(id, groupId);
    }

    default int getEffectIndex(String id, int groupId) {
        return indexOfClip(id, groupId);
    }

    default void refreshEffects() {
        reload();
    }

    default void refreshEffectCache() {
        reload();
    }

    default void notifyStreamSizeChanged() {
        reload();
    }

    default void addEffectObserver(EngineEventListener listener) {
        addObserver(listener);
    }

    default void removeEffectObserver(EngineEventListener listener) {
        removeObserver(listener);
    }

    default void addEventListener(EngineEventListener listener) {
        addObserver(listener);
    }

    default void removeEventListener(EngineEventListener listener) {
        removeObserver(listener);
    }

    default void addEffectListener(EngineEventListener listener) {
        addObserver(listener);
    }

    /**
     * Puts newModel in place of the effect at index (a template's replaced media); the undo puts
     * oldModel back.
     */
    default void applyEffect(int index, EffectDataModel newModel, EffectDataModel oldModel, VeMSize streamSize) {
        // newModel goes in as pasted and oldModel as removed, exactly as replaceEffect does.
        removeEffect(index, oldModel, newModel, streamSize);
    }

    default void removeEffectListener(EngineEventListener listener) {
        removeObserver(listener);
    }

    default void addEffect(int index, EffectDataModel model, int timeOffset, boolean themeAdd) {
        // The group comes from model.groupId and index becomes the insert position; a null model
        // throws NullPointerException.
        insertEffect(model.groupId, model, index, themeAdd);
    }

    /** Adds the models (of one group) at index and after it. */
    default void addEffectList(int index, List<EffectDataModel> models, int timeOffset, boolean themeAdd) {
        // The first model's group stands for the whole list; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        insertEffects(models.get(0).groupId, models, index, themeAdd);
    }

    default void insertEffect(int index, EffectDataModel model) {
        addClip(index, model);
    }

    default void deleteEffect(int index, EffectDataModel model) {
        removeClip(index, model);
    }

    default void duplicateEffect(int sourceIndex, int index, EffectDataModel model) {
        changeClipIndex(sourceIndex, index, model);
    }

    default void replaceEffect(int index, EffectDataModel newModel, EffectDataModel oldModel, VeMSize streamSize) {
        removeEffect(index, oldModel, newModel, streamSize);
    }

    default void replaceEffectModel(int index, EffectDataModel model, EffectDataModel source) {
        swapClip(index, model, source);
    }

    default void setEffectFlag(int index, EffectDataModel model, boolean isSet) {
        // isSet moves to the front of updateEffectFlag's arguments.
        updateEffectFlag(isSet, index, model);
    }

    default void updateEffectFlag(boolean mute, int index, EffectDataModel model) {
        // The flag is passed to copyClip as isMute.
        copyClip(mute, index, model);
    }

    /** A music track is split by splitMusicEffect (its marks and source divided too), other effects by splitOtherEffect. */
    default void splitEffect(int index, int targetIndex, EffectDataModel model, EffectDataModel clone, int splitTime) {
        // Example: a model with groupId 1 goes to splitMusicEffect and one with groupId 3 goes to
        // splitOtherEffect; both receive the same arguments.
        if (model.groupId == 1) {
            splitMusicEffect(index, targetIndex, model, clone, splitTime);
        } else {
            splitOtherEffect(index, targetIndex, model, clone, splitTime);
        }
    }

    default void applyParamAdjust(int index, EffectDataModel model, QStyle.QEffectPropertyData[] properties,
                                  QStyle.QEffectPropertyData[] oldProperties, QKeyFrameColorCurveData curve,
                                  QKeyFrameColorCurveData oldCurve, long effectType, long filterType) {
        updateEffectProperty(index, model, properties, oldProperties, curve, oldCurve, effectType, filterType);
    }

    default void reorderEffects(int index, EffectDataModel model, List<QEffect> effects, Map<String, Float> values,
                                Map<String, Float> newValues) {
        updateEffectParams(index, model, effects, values, newValues);
    }

    default void updateEffect(int index, EffectDataModel model, EffectDataModel newModel, int inPoint, int duration,
                              boolean durationModified, String prefix, BaseFakeViewModel oldView,
                              BaseFakeViewModel newView) {
        insertClip(index, model, newModel, inPoint, duration, durationModified, prefix, oldView, newView);
    }

    default void updateEffectState(int index, EffectDataModel model, EffectDataModel newModel, int inPoint,
                                   int duration, boolean durationModified, String prefix, BaseFakeViewModel oldView,
                                   BaseFakeViewModel newView) {
        insertClip(index, model, newModel, inPoint, duration, durationModified, prefix, oldView, newView);
    }

    default void updateEffectCrop(int index, EffectDataModel model, ScaleRotateViewState state,
                                  ScaleRotateViewState oldState, VeMSize surfaceSize) {
        transformClip(index, model, state, oldState);
    }

    default void updateEffectRange(int index, EffectDataModel model, EffectDataModel before, int start,
                                   int length, boolean isMove, boolean undoable) {
        changeEffect(index, model, before, start, length, isMove, undoable);
    }

    default void updateEffectCache(int index, EffectDataModel model, EffectDataModel newModel, int inPoint,
                                   int duration, boolean panZoomAdjust, boolean resetAll) {
        changeEffect(index, model, newModel, inPoint, duration, panZoomAdjust, resetAll);
    }

    default void updateEffectTime(int index, EffectDataModel model, int oldStart, int start, boolean fromUser,
                                  boolean finished) {
        updateClipTime(index, model, oldStart, start);
    }

    /**
     * The effect plays its source at the speed: its timeline length becomes source length / speed.
     */
    default void updateEffectSpeed(int index, EffectDataModel model, float speed) {
        VeRange dest = model.getDestRange();
        VeRange src = model.getSrcRange();
        // A missing range, or a speed of 0 or below, ends without any edit, which also keeps the
        // division from running with 0.
        if (dest == null || src == null || speed <= 0) {
            return;
        }
        // The int cast drops the fraction: a source of 6000 gives 4000 at speed 1.5 and 3000 at
        // speed 2, and a source of 1000 at speed 3 gives 333.
        changeClipSpeed(index, model, dest.getmTimeLength(), (int) (src.getmTimeLength() / speed));
    }

    void updateFade(int index, EffectDataModel model, boolean fadeIn, boolean fade, VeRange oldRange);

    default void updateRange(int index, EffectDataModel model, VeRange oldRange, VeRange range) {
        updateClipRange(index, model, oldRange, range);
    }

    default void updateVolume(int index, EffectDataModel model, int volume, int oldVolume) {
        // Arguments arrive new before old and leave old before new, so updateVolume(index, model,
        // 80, 40) becomes changeVolume(index, model, 40, 80).
        changeVolume(index, model, oldVolume, volume);
    }

    default void updateKeyFrames(int index, EffectDataModel model, EffectDataModel newModel,
                                 EffectKeyFrameCollection keyFrames, EffectKeyFrameCollection oldKeyFrames,
                                 boolean modifyKeyFrame, boolean fromKeyFrame, int mode, int keyFrameIndex) {
        editKeyFrames(index, model, newModel, keyFrames, oldKeyFrames, modifyKeyFrame, fromKeyFrame, mode,
                keyFrameIndex);
    }
}
