/*
 * Turns editing requests for the effects of one group into calls on the shared EditorData, usually
 * after pausing playback through the host view. Subclasses supply the group id and the index of
 * the effect being edited. Most methods look up the group's model list from EditorData,
 * bound-check an index, and then either change the stored EffectDataModel or give the operator
 * both a prior model and a changed one. Read-side helpers query the engine QEffect at the same
 * index for transform, level and mask keyframe values, converting timeline time into time relative
 * to the effect's start. Keyframe dragging, QR-code animator and parameter imports, and layer
 * reordering across several groups at one playhead time all capture the prior keyframes or levels
 * before the live data is replaced.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.AppContextUtils;
import com.dordeno.mobile.component.utils.mvp.BasePresenter;
import com.dordeno.mobile.supertimeline.bean.TrackItem;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.observer.PlayerListener;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.crop.VideoSpecConverter;
import com.dordeno.vivacut.editor.stage.MediaTypeResolver;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustType;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageUtils;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEventTracker;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.model.TimePoint;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.ChooseAnimatorSetWayDialog;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AnimatorSetWay;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.stage.effect.keyframe.KeyFrameTimeComparator;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.crop.RouterHelper;
import com.dordeno.vivacut.router.editor.mode.VideoRange;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.sdk.constant.SdkConstants;
import com.dordeno.xiaoying.sdk.editor.BaseFakeViewModel;
import com.dordeno.xiaoying.sdk.editor.EffectSegment;
import com.dordeno.xiaoying.sdk.editor.MotionTileDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.MaskModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.OpacityModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.PositionModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.RotationModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.ScaleModel;
import com.dordeno.xiaoying.sdk.editor.action2.EditorData;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.editor.qrcode.AnimatorQRcodeModel;
import com.dordeno.xiaoying.sdk.editor.qrcode.ParamAdjustModel;
import com.dordeno.xiaoying.sdk.model.StylePositionModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.engine.EngineConstants;
import com.dordeno.xiaoying.sdk.utils.engine.GeometryUtils;
import com.dordeno.xiaoying.sdk.utils.engine.EffectTrimUtils;
import com.dordeno.xiaoying.sdk.utils.engine.EffectPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ResourceHelper;
import com.dordeno.xiaoying.sdk.utils.FloatUtils;
import com.dordeno.xiaoying.sdk.utils.ListUtils;
import com.dordeno.xiaoying.sdk.utils.RectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameColorCurveData;
import xiaoying.engine.clip.QKeyFrameFloatData;
import xiaoying.engine.clip.QKeyFrameMaskData;
import xiaoying.engine.clip.QKeyFrameTransformData;
import xiaoying.utils.QRect;

//特效基类
public abstract class BaseEffectPresenter<T extends EffectStageHost> extends BasePresenter<T> {

    /**
     * Keeps the shared EditorData and the index given at construction. getCurrentEffectModel,
     * updatePositionAt and buildMotionTileModel read this stored index, while most other methods
     * ask getCurEditEffectIndex instead.
     */
    public BaseEffectPresenter(EditorData editorData, T t,int effectIndex) {
        super(t);
        this.effectOperator = editorData;
        this.effectIndex = effectIndex;
    }

    //获取当前特效的索引
    public abstract int getCurEditEffectIndex();

    //获取当前特效的组id
    public abstract int getGroupId();

    /**
     * Index fixed at construction and read by getCurrentEffectModel and every helper built on it.
     * It is kept apart from getCurEditEffectIndex, which subclasses answer on their own.
     */
    public int effectIndex;

    /**
     * Shared editor data that owns each group's model list. Every lookup by getGroupId and every
     * mutation in this class goes through it.
     */
    public EditorData effectOperator;

    //生成特效数据模型
    public EffectDataModel buildEffectModel(final ScaleRotateViewState scaleRotateViewState, VeRange veTrimVeRange, int mTemplateId) {
        // A null view state yields null, and addEffect and addEffectWithRanges take that as a
        // reason to add nothing.
        if (scaleRotateViewState == null){
            return null;
        }
        //根据特效的部分属性生成特效数据模型
        EffectDataModel effectDataModel = new EffectDataModel();
        effectDataModel.setScaleRotateViewState(scaleRotateViewState); // 状态
        // The style position is taken once, from the view state's center and size at build time.
        effectDataModel.stylePosition = new StylePositionModel(scaleRotateViewState.mPosInfo.getmCenterPosX(), scaleRotateViewState.mPosInfo.getmCenterPosY(),
                scaleRotateViewState.mPosInfo.getmWidth(), scaleRotateViewState.mPosInfo.getmHeight());
        // The destination range is copied into a new VeRange, so the model does not hold the
        // caller's object; a null range stays null.
        effectDataModel.setDestRange(veTrimVeRange != null ? new VeRange(veTrimVeRange.getmPosition(), veTrimVeRange.getmTimeLength()) : null);
        effectDataModel.groupId = getGroupId();
        effectDataModel.fileType = mTemplateId;
        // The id is filled in here only when empty. reorderEffects and indexOfCurrentEffect later
        // match it against property 4302 of the engine effects, so each model needs its own id.
        if (TextUtils.isEmpty(effectDataModel.getUniqueId())) {
            effectDataModel.setUniqueId(EngineConstants.generateUniqueId());
        }
        // The file path follows the view state's style path; copyEffectModel replaces it
        // afterwards.
        effectDataModel.setFilePath(scaleRotateViewState.mStylePath);
        return effectDataModel;
    }

    //添加一个特效
    public void addEffect(final ScaleRotateViewState scaleRotateViewState, VeRange mVeRange, int mTemplateId,int timeOffset) {
        //构建一个特效模型
        EffectDataModel effectDataModel = buildEffectModel(scaleRotateViewState,mVeRange,mTemplateId);
        //获取groupid下的所有特效
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        //如果没有当前要添加的特效，或者特效模型没有创建成功，直接返回
        if (effectDataModel == null || effectDataModels == null) {
            // Unlike addEffectModel and addEffectWithRanges, which insert at index 0 when the
            // group list is null, this path adds nothing in that case.
            return;
        }
        //暂停视频，然后添加特效
        getIView().pause();
        // The insertion index equals the current list size, so the new effect lands after every
        // existing one in the group; with three effects it is inserted at 3. The caller's
        // timeOffset is passed through, and true fills the same slot as postMessage in
        // addEffectModel.
        effectOperator.addEffect(effectDataModels.size(), effectDataModel,timeOffset, true);
    }

    //添加一个特效模型到sdk中
    public void addEffectModel(EffectDataModel effectDataModelTo, boolean postMessage) {
        if (effectDataModelTo == null) {
            return;
        }
        //暂停视频,然后获取所有的特效模型，添加到sdk中
        getIView().pause();
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        // Passes -1 as the time offset, where addEffect forwards its caller's value.
        effectOperator.addEffect((effectDataModels == null ? 0 : effectDataModels.size()), effectDataModelTo, -1, postMessage);
    }

    //生成一个特效模型，并指定特效的入点时间和出点时间
    public void addEffectWithRanges(ScaleRotateViewState scaleRotateViewState, VeRange mVeRange, VeRange mEffectDstVeRange, VeRange mSrcVeRange, int mTemplateId) {
        //创建一个特效模型
        EffectDataModel effectDataModel = buildEffectModel(scaleRotateViewState, mVeRange,mTemplateId);
        if (effectDataModel == null) {
            return;
        }
        //暂停视频，设置特效的入点和出点，然后获取当前所有特效，并添加到sdk中
        getIView().pause();
        // buildEffectModel fills only the destination range, so the trim and source ranges are set
        // here. mVeRange becomes the destination range and mEffectDstVeRange the trim range.
        effectDataModel.setTrimRange(mEffectDstVeRange);
        effectDataModel.setSourceRange(mSrcVeRange);
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        int insertIndex = effectDataModels == null ? 0 : effectDataModels.size();
        effectOperator.addEffect(insertIndex, effectDataModel, -1, true);
    }

    //添加全部特效
    public void addEffectModels(List<EffectDataModel> effectDataModels, boolean postMessage) {
        // Empty or null input is only logged. No pause happens on this path, unlike the
        // single-effect add methods.
        if (effectDataModels == null || effectDataModels.isEmpty()) {
            LogUtilsV2.i("insertEngineEffects: effectDataModels is empty");
            return;
        }
        //获取当前所有的特效，然后添加到sdk中
        List<EffectDataModel> groupModels = effectOperator.getEffectList(getGroupId());
        int insertIndex = groupModels == null ? 0 : groupModels.size();
        // All models are appended after the group's existing ones in a single operator call, with
        // -1 as the time offset.
        effectOperator.addEffectList(insertIndex, effectDataModels, -1, postMessage);
    }

    // 播放器就绪时直接替换，否则等待播放器状态变为2后再替换
    private void replaceEffectWhenReady(final int index, final EffectDataModel newModel, final EffectDataModel oldModel) {
        // The index is checked against the current list first; an out-of-range index does nothing
        // and registers no listener.
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        if (effectDataModels != null && index >= 0 && index < effectDataModels.size()) {
            final PlayerService playerService = getIView().getPlayerService();
            if (playerService == null) {
                return;
            }
            boolean isReady = playerService.isPlayerReady();
            VeMSize surfaceSize = getSurfaceSize();
            // The surface size is copied into a new VeMSize now, so a deferred replace uses the
            // size captured at call time rather than whatever getSurfaceSize returns later.
            final VeMSize surfaceSize2 = new VeMSize(surfaceSize.width, surfaceSize.height);
            if (isReady) {
                effectOperator.replaceEffect(index, newModel, oldModel, surfaceSize2);
            } else {
                // When the player is not ready, the replace waits for a status change. The
                // listener ignores every other state, replaces on state 2, and then removes
                // itself, so it fires at most once.
                playerService.addObserver(new PlayerListener() {
                    @Override
                    public void onStatusChanged(int state, int time, boolean userAction) {
                        PlayerListener.super.onStatusChanged(state, time, userAction);
                        if (state == 2) {
                            effectOperator.replaceEffect(index, newModel, oldModel, surfaceSize2);
                            playerService.removeObserver(this);
                        }
                    }
                });
            }
        }
    }

    public void replaceEffectMedia(final MediaMissionModel mediaMissionModel, ScaleRotateViewState scaleRotateViewState) {
        // Only media with a non-empty file path is used; otherwise nothing happens.
        if (mediaMissionModel != null && !TextUtils.isEmpty(mediaMissionModel.getFilePath())) {
            EffectDataModel effectDataModel = getCurrentEffectModel();
            EffectDataModel newModel = CollageUtils.replaceCollage(getSurfaceSize(), getIView().getStoryBoard(), effectDataModel, mediaMissionModel, scaleRotateViewState, false);
            // The replacement model is built from the current model, the picked media and the view
            // state, and the current model goes along as the old one, so the operator receives
            // both.
            replaceEffectWhenReady(getCurEditEffectIndex(), newModel, effectDataModel);
        }
    }

    /**
     * Both states come from a deep copy. oldState keeps the state before the crop, and newState
     * gets the crop built from the media's video spec. The stored model stays unchanged until
     * updateEffectCrop.
     */
    public void resetEffectWithMedia(final MediaMissionModel mediaMissionModel) {
        EffectDataModel effectDataModel = getCurrentEffectModel();
        if (effectDataModel == null || mediaMissionModel == null) {
            return;
        }
        ScaleRotateViewState oldState = null;
        ScaleRotateViewState newState = null;
        try {
            effectDataModel = effectDataModel.copy();
            if (effectDataModel.getScaleRotateViewState() != null) {
                oldState = new ScaleRotateViewState(effectDataModel.getScaleRotateViewState());
                newState = new ScaleRotateViewState(effectDataModel.getScaleRotateViewState());
                newState.mCrop = VideoSpecConverter.toEditorSpec(mediaMissionModel.getVideoSpec(), null);
            }
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        // fitCropState is called with oldState first and newState second, after newState has taken
        // the crop from the media's video spec.
        EffectPropertyUtils.fitCropState(oldState, newState);
        VeMSize surfaceSize = getSurfaceSize();
        final VeMSize surfaceSizeCopy = new VeMSize(surfaceSize.width, surfaceSize.height);
        // The index comes from getCurEditEffectIndex, while the model came from
        // getCurrentEffectModel, which reads the constructor's effectIndex.
        effectOperator.updateEffectCrop(getCurEditEffectIndex(), effectDataModel, newState, oldState, surfaceSizeCopy);
    }

    public void setEffectStyle(String stylePath) {
        EffectDataModel effectDataModel = getCurrentEffectModel();
        if (effectDataModel == null) {
            return;
        }
        // Only reports the replacement to CollageEventTracker, with the media types resolved from
        // the current effect path and from the new style path; the model itself is not changed
        // here.
        CollageEventTracker.reportReplace(MediaTypeResolver.resolveMediaType(effectDataModel.getEffectPath()), MediaTypeResolver.resolveMediaType(stylePath));
    }

    //在指定的位置插入一个特效模型
    public void insertEffectModelAt(int position, EffectDataModel effectDataModelTo) {
        if (effectDataModelTo == null) {
            return;
        }
        // The position is forwarded as given, with no bounds check in this method.
        effectOperator.insertEffect(position, effectDataModelTo);
    }

    //替换指定索引下的特效模型
    public void replaceEffectModelAt(int index, EffectDataModel originModel, EffectDataModel source) {
        if (originModel == null) {
            return;
        }
        // Only originModel is checked for null; source is forwarded as is.
        effectOperator.replaceEffectModel(index, originModel, source);
    }

    /**
     * Looks up the model at index itself, so the operator gets the exact object being removed.
     * Out-of-range indexes and null entries do nothing and do not pause playback.
     */
    public void removeEffectAt(int index) {
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        if (effectDataModels != null && index >= 0 && index < effectDataModels.size()) {
            EffectDataModel effectDataModel = effectDataModels.get(index);
            if (effectDataModel == null) {
                return;
            }
            getIView().pause();
            effectOperator.deleteEffect(index, effectDataModel);
        }
    }

    /**
     * Changes the stored model in place and returns that same object, which applyEffectEdit then
     * sends as the new model. Returns null when the index, the model or the state is missing.
     */
    public EffectDataModel updateCurrentEffectState(ScaleRotateViewState scaleRotateViewState) {
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        if (effectDataModels != null && getCurEditEffectIndex() >= 0 && getCurEditEffectIndex() < effectDataModels.size()) {
            EffectDataModel effectDataModel = effectDataModels.get(getCurEditEffectIndex());
            if (effectDataModel == null || scaleRotateViewState == null) {
                return null;
            }
            // The file path is kept in step with the new state's style path.
            effectDataModel.setScaleRotateViewState(scaleRotateViewState);
            effectDataModel.setFilePath(scaleRotateViewState.mStylePath);
            return effectDataModel;
        }
        return null;
    }

    /**
     * Same lookup as updateCurrentEffectState, but the state goes onto a copy, so the stored model
     * stays untouched; a failed copy returns null.
     */
    public EffectDataModel cloneCurrentEffectWithState(ScaleRotateViewState scaleRotateViewState) {
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        if (effectDataModels == null || getCurEditEffectIndex() < 0 || getCurEditEffectIndex() >= effectDataModels.size()) {
            return null;
        }
        EffectDataModel effectDataModel = effectDataModels.get(getCurEditEffectIndex());
        if (effectDataModel == null || scaleRotateViewState == null) {
            return null;
        }
        try {
            EffectDataModel clone = effectDataModel.copy();
            clone.setScaleRotateViewState(scaleRotateViewState);
            clone.setFilePath(scaleRotateViewState.mStylePath);
            return clone;
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    /**
     * Forwards nVideoPlayDuration as the time offset, with the int flag at 0 and isEdited false.
     */
    public void editEffectState(int index, EffectDataModel oldModel, ScaleRotateViewState scaleRotateViewState, int nVideoPlayDuration) {
        editEffectStateFlag(index, oldModel, scaleRotateViewState, nVideoPlayDuration, false);
    }

    /**
     * Same as editEffectState, with no old model.
     */
    public void editEffectStateAt(int index, ScaleRotateViewState scaleRotateViewState, int nVideoPlayDuration) {
        editEffectStateFlag(index, null, scaleRotateViewState, nVideoPlayDuration, false);
    }

    /**
     * The boolean becomes isEdited in applyEffectEdit. The int flag stays 0, and the edit source
     * and both fake view models are null.
     */
    public void editEffectStateFlag(int index, EffectDataModel oldModel, ScaleRotateViewState scaleRotateViewState, int nVideoPlayDuration, boolean flag) {
        applyEffectEdit(index, oldModel, scaleRotateViewState, nVideoPlayDuration, 0, flag, null, null, null);
    }

    //修改指定特效,根据返回的特效数据模型
    public void applyEffectEdit(int index, EffectDataModel oldModel, ScaleRotateViewState state, int timeOffset, int flag, boolean isEdited, String editSource, BaseFakeViewModel oldFakeViewModel, BaseFakeViewModel newFakeViewModel) {
        //根据传入的状态 scaleRotateViewState 更新当前特效数据模型。
        // 如果返回的模型 effectDataModel 为 null，说明更新失败，直接返回
        EffectDataModel newModel = updateCurrentEffectState(state);
        if (newModel == null) {
            return;
        }
        //如果更新成功，则暂停视图，然后通过 effectOperator 执行特效编辑操作
        getIView().pause();
        // The model updated is the one at getCurEditEffectIndex, while index is forwarded
        // unchanged. oldModel is null when the call comes through editEffectStateAt.
        effectOperator.updateEffectState(index, oldModel, newModel, timeOffset, flag, isEdited, editSource, oldFakeViewModel, newFakeViewModel);
    }

    /**
     * A null on either side is ignored; otherwise dist takes source's position info through
     * ScaleRotateViewState.copyPosInfo.
     */
    public void copyPosInfo(ScaleRotateViewState dist, ScaleRotateViewState source) {
        if (dist == null || source == null) {
            return;
        }
        dist.copyPosInfo(source);
    }

    /**
     * Default form of moveEffectAt, with undoable set to true.
     */
    public void moveEffect(int index, int start, int length, boolean isMove) {
        moveEffectAt(index, start, length, isMove, true);
    }

    /**
     * The same model object is passed as both before and after, so the new placement reaches the
     * operator only as start and length.
     */
    public void moveEffectAt(int index, int start, int length, boolean isMove, boolean undoable) {
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        int size = effectDataModels == null ? 0 : effectDataModels.size();
        // A null list counts as size 0, so every index returns here.
        if (index < 0 || index >= size) {
            return;
        }
        EffectDataModel effectDataModel = effectDataModels.get(index);
        if (effectDataModel == null) {
            return;
        }
        getIView().pause();
        effectOperator.updateEffectRange(index, effectDataModel, effectDataModel, start, length, isMove, undoable);
    }

    /**
     * Unlike moveEffectAt, this keeps the caller's before model and replaces the stored model's
     * trim range first.
     */
    public void resizeEffectRange(int index, EffectDataModel before, int start, int length, VeRange newVeRange, boolean isMove) {
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        int size = effectDataModels == null ? 0 : effectDataModels.size();
        if (index < 0 || index >= size) {
            return;
        }
        EffectDataModel effectDataModel = effectDataModels.get(index);
        if (effectDataModel == null) {
            return;
        }
        // The trim range is set before the pause and the operator call; reversing that order would
        // send the operator the model with its old trim range.
        effectDataModel.setTrimRange(newVeRange);
        getIView().pause();
        effectOperator.updateEffectRange(index, effectDataModel, before, start, length, isMove, true);
    }

    /**
     * Reads property 4198 first and only then sets property 4197 to true. The data already read is
     * returned only when the set call reports 0; otherwise the result is null.
     */
    public QKeyFrameTransformData getTransformKeyFrame() {
        QEffect effect = getCurrentQEffect();
        if (effect == null) {
            return null;
        }
        QKeyFrameTransformData keyFrameTransformData = (QKeyFrameTransformData) effect.getProperty(4198);
        if (effect.setProperty(4197, true) != 0) {
            return null;
        }

        return keyFrameTransformData;
    }

    /**
     * Levels outside 0 to 200 inclusive are ignored, so 250 or -1 do nothing. A storyboard must
     * also exist.
     */
    public void setEffectLevel(final int index, int level, int mode) {
        if (getIView().getStoryBoard() == null || level < 0 || level > 200) {
            return;
        }
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        if (effectDataModels == null || index < 0 || index >= effectDataModels.size()) {
            return;
        }
        final EffectDataModel effectDataModel = effectDataModels.get(index);
        if (effectDataModel == null) {
            return;
        }
        effectOperator.updateEffectLevel(index, effectDataModel, level, mode);
    }

    /**
     * Delegates to EffectPropertyUtils.isEffectSet with the engine effect, which is null when no
     * effect is being edited.
     */
    public boolean isCurrentEffectSet() {
        return EffectPropertyUtils.isEffectSet(getCurrentQEffect());
    }

    /**
     * Looks up the model at getCurEditEffectIndex and hands it to the operator with the flag; an
     * out-of-range index does nothing.
     */
    public void setCurrentEffectFlag(boolean isSet) {
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        if (effectDataModels == null || getCurEditEffectIndex() < 0 || getCurEditEffectIndex() >= effectDataModels.size()) {
            return;
        }
        EffectDataModel effectDataModel = effectDataModels.get(getCurEditEffectIndex());
        if (effectDataModel == null) {
            return;
        }
        effectOperator.setEffectFlag(getCurEditEffectIndex(), effectDataModel, isSet);
    }

    /**
     * Resolves the engine effect by group and edit index from the host's storyboard. A negative
     * index or a missing host gives null without touching the storyboard.
     */
    public QEffect getCurrentQEffect() {
        int index = getCurEditEffectIndex();
        EffectStageHost host = getIView();
        if (index >= 0 && host != null) {
            return EffectEditor.getEffect(host.getStoryBoard(), getGroupId(), index);
        }
        return null;
    }

    /**
     * Read from the host on every call; replaceEffectWhenReady and resetEffectWithMedia copy it
     * into a new VeMSize before handing it on.
     */
    public VeMSize getSurfaceSize() {
        return getIView().getSurfaceSize();
    }

    public VeMSize getStreamSize() {
        return getIView().getStreamSize();
    }

    public QEngine getEngine() {
        return getIView().getEngine();
    }

    //复制当前特效
    public void duplicateEffectAt(int index) {
        if (effectOperator == null) {
            return;
        }
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        if (effectDataModels == null || index < 0 || index >= effectDataModels.size()) {
            return;
        }
        EffectDataModel constEffectDataModel = effectDataModels.get(index);
        EffectDataModel copyModel = copyEffectModel(constEffectDataModel);
        getIView().pause();
        // The operator gets the source index, the current list size and a copy made by
        // copyEffectModel, which shares the source's keyframe collection object.
        effectOperator.duplicateEffect(index, effectDataModels.size(), copyModel);
    }

    @Deprecated
    private EffectDataModel copyEffectModel(EffectDataModel effectModel) {
        if (effectModel == null) {
            return null;
        }

        ScaleRotateViewState viewState = effectModel.getScaleRotateViewState();

        EffectDataModel effectDataModel = this.buildEffectModel(new ScaleRotateViewState(viewState), effectModel.getDestRange(), effectModel.fileType);

        if (effectDataModel == null) {
            return null;
        }

        ArrayList<EffectSegment> list = new ArrayList<>();
        if (effectModel.segments != null && !effectModel.segments.isEmpty()) {
            // Each segment is rebuilt from its source position, destination position, length and
            // time scale, so the copy owns its own segment objects; a null or empty list gives an
            // empty list.
            for (EffectSegment effectSegment : effectModel.segments) {
                EffectSegment effectSegment2 = new EffectSegment(effectSegment.getSrcPosition(), effectSegment.getDestPosition(), effectSegment.getLength(), effectSegment.getTimeScale());
                list.add(effectSegment2);
            }
        }

        effectDataModel.segments = list;

        // Trim and source ranges go through the VeRange copy constructor rather than being shared.
        effectDataModel.setTrimRange(new VeRange(effectModel.getTrimRange()));

        effectDataModel.setSourceRange(new VeRange(effectModel.getSourceRange()));

        // The keyframe collection is assigned by reference, not cloned, so both models point to
        // one collection object.
        effectDataModel.keyFrameCollection = effectModel.keyFrameCollection;
        // The copy plays the source's file (a sound has no view state to give it), under its title, volume and mute.
        effectDataModel.setFilePath(effectModel.getFilePath());
        effectDataModel.title = effectModel.title;
        effectDataModel.volume = effectModel.volume;
        effectDataModel.setMute(effectModel.isMute());
        return effectDataModel;
    }


    public void splitEffectAt(int index, int splitTime) {
        // The model is taken at getCurEditEffectIndex, while the index argument is what the
        // operator receives.
        EffectDataModel effectDataModel = getCurrentEffectOrNull();

        if (effectDataModel == null) {
            return;
        }

        if (effectDataModel.getDestRange() == null) {
            return;
        }

        // contains2 checks the split time against the destination range; a time outside it returns
        // without any message.
        if (!effectDataModel.getDestRange().contains2(splitTime)) {
            return;
        }

        //特效切割长度需要大于一定值
        if (splitTime - effectDataModel.getDestRange().getmPosition() < 100 || effectDataModel.getDestRange().getLimitValue() - splitTime < 100) {
            ToastUtils.show(AppContextUtils.getContext(), AppContextUtils.getContext().getString(R.string.ve_msg_basic_split_notavail_tip), Toast.LENGTH_SHORT);
            return;
        }
        if (effectOperator == null) {
            return;
        }

        // The second part starts as a full copy of the current model, and the operator receives
        // both models plus splitTime.
        EffectDataModel castEffectModel = copyEffectModel(effectDataModel);
        if (castEffectModel == null) {
            return;
        }
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        // The list is read again only for its size. It cannot be null here, because
        // getCurrentEffectOrNull has already returned a model from it.
        effectOperator.splitEffect(index, effectDataModels.size(), getCurrentEffectOrNull(), castEffectModel, splitTime);
    }


    public void openEffectCrop(int index) {
        if (effectOperator == null) {
            return;
        }
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        if (effectDataModels == null || index < 0 || index >= effectDataModels.size()) {
            return;
        }
        EffectDataModel effectDataModel = effectDataModels.get(index);
        if (effectDataModel == null) {
            return;
        }
        ScaleRotateViewState dataState = effectDataModel.getScaleRotateViewState();
        VideoSpec videoSpecBefore = null;
        if (dataState != null) {
            videoSpecBefore = VideoSpecConverter.toRouterSpec(dataState.getCrop(), null);
        }
        VeRange veRange = effectDataModel.getTrimRange();
        VideoRange videoRangeBefore = null;
        if (veRange != null) {
            // The trim range becomes a start and end pair, so position 2000 with length 3000
            // becomes 2000 to 5000. Both this and the crop spec stay null when missing.
            videoRangeBefore = new VideoRange(veRange.getmPosition(), veRange.getmPosition() + veRange.getmTimeLength());
        }
        // Launches the crop screen for the effect's file with the crop and range from before the
        // edit; this method does not handle the result.
        RouterHelper.launchCrop(getIView().getHostActivity(), effectDataModel.getEffectPath(), 1000, videoSpecBefore, videoRangeBefore, true, null);
    }

    /**
     * Returns the width and height ratios of baseRect to the QRect in property 4208; a 540-wide
     * baseRect over a 1080-wide QRect gives 0.5. A missing effect, a missing property, or a QRect
     * with zero width or height leaves both ratios at 1.
     */
    public float[] getEffectScale(final Rect baseRect) {
        float[] scales = new float[]{1.0f, 1.0f};
        QEffect effect = ClipUtils.getEffectAt(getIView().getStoryBoard(), getGroupId(), getCurEditEffectIndex());
        if (effect == null) {
            return scales;
        }
        Object property = effect.getProperty(4208);
        if (property == null) {
            return scales;
        }
        QRect rectBase = (QRect) property;
        if (rectBase.right - rectBase.left != 0 && rectBase.bottom - rectBase.top != 0) {
            float widthScale = (float) baseRect.width() / (rectBase.right - rectBase.left);
            float heightScale = (float) baseRect.height() / (rectBase.bottom - rectBase.top);
            scales[0] = widthScale;
            scales[1] = heightScale;
        }
        return scales;
    }

    /**
     * Calls applyKeyFramesAt with -1 as the keyframe index.
     */
    public void applyKeyFrames(EffectDataModel originModel, EffectKeyFrameCollection keyFrameCollection, EffectKeyFrameCollection undoKeyFrameCollection, boolean fillIn, boolean keepSize, int mode) {
        applyKeyFramesAt(originModel, keyFrameCollection, undoKeyFrameCollection, fillIn, keepSize, mode, -1);
    }

    /**
     * Does nothing for a null keyFrameCollection or an out-of-range edit index. Otherwise it
     * pauses through the player service and sends both collections to updateKeyFrames, with
     * originModel as given and the stored model as the current one.
     */
    public void applyKeyFramesAt(EffectDataModel originModel, EffectKeyFrameCollection keyFrameCollection, EffectKeyFrameCollection undoKeyFrameCollection, boolean fillIn, boolean keepSize, int mode, int keyFrameIndex) {

        if (keyFrameCollection == null) {
            return;
        }

        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        if (effectDataModels == null || getCurEditEffectIndex() < 0 || getCurEditEffectIndex() >= effectDataModels.size()) {
            return;
        }
        EffectDataModel effectDataModel = effectDataModels.get(getCurEditEffectIndex());
        if (effectDataModel == null) {
            return;
        }

        PlayerService playerService = getIView().getPlayerService();
        playerService.pause();
        effectOperator.updateKeyFrames(getCurEditEffectIndex(), originModel, effectDataModel, keyFrameCollection, undoKeyFrameCollection, fillIn, keepSize, mode, keyFrameIndex);
    }

    /**
     * The speed is forwarded unchecked for the model from getCurrentEffectModel, at the index from
     * getCurEditEffectIndex.
     */
    public void setEffectSpeed(float speed) {
        EffectDataModel effectDataModel = getCurrentEffectModel();
        if (effectDataModel == null) {
            return;
        }
        effectOperator.updateEffectSpeed(getCurEditEffectIndex(), effectDataModel, speed);
    }

    /**
     * Prefers the keyframed base value of sub-item 15, scaled to percent, so a baseValue of 0.8
     * gives 80. Without keyframe values it falls back to property data 1 of that sub-item, and to
     * 100 when anything is missing.
     */
    public int getSubEffectLevel() {
        QEffect effect = getCurrentQEffect();
        if (effect == null) {
            return 100;
        }
        QEffect subEffect = effect.getSubItemEffect(15, 0.0f);
        if (subEffect == null) {
            return 100;
        }
        Object property = subEffect.getProperty(4204);
        if (property != null) {
            QKeyFrameFloatData realData = (QKeyFrameFloatData) property;
            if (realData.values != null) {
                // The int cast truncates, so a baseValue of 0.555 gives 55, not 56.
                return (int) (realData.baseValue * 100);
            }
        }
        QStyle.QEffectPropertyData subEffectPropertyData = subEffect.getEffectPropData(1);
        if (subEffectPropertyData == null) {
            return 100;
        }
        return subEffectPropertyData.mValue;
    }

    /**
     * Converts timeline time to effect-relative time first; when that fails, -1 is passed on to
     * getTransformValue.
     */
    public QKeyFrameTransformData.Value getTransformValueAt(int time) {
        return getTransformValue(toRelativeTime(time));
    }

    public QKeyFrameTransformData.Value getTransformValue(int relativeTime) {
        QEffect effect = getCurrentQEffect();
        if (effect == null) {
            return null;
        }
        return effect.getKeyframeTransformValue(relativeTime);
    }

    /**
     * Relative time is the timeline time minus the start of the destination range, so 7000 with a
     * start of 5000 gives 2000. Negative input or no current model gives -1.
     */
    public int toRelativeTime(int time) {
        if (time < 0) {
            return -1;
        }
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        if (effectDataModels == null || getCurEditEffectIndex() < 0 || getCurEditEffectIndex() >= effectDataModels.size()) {
            return -1;
        }
        EffectDataModel effectDataModel = effectDataModels.get(getCurEditEffectIndex());
        if (effectDataModel == null) {
            return -1;
        }
        // Times before the effect's start give negative values; nothing here clamps them.
        return time - effectDataModel.getDestRange().getmPosition();
    }

    /**
     * Uses the same relative-time conversion as toRelativeTime, applied to sub-item 15 of the
     * engine effect; any missing piece gives null.
     */
    public QKeyFrameFloatData.Value getLevelValueAt(int time) {
        if (time < 0) {
            return null;
        }
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        if (effectDataModels == null || getCurEditEffectIndex() < 0 || getCurEditEffectIndex() >= effectDataModels.size()) {
            return null;
        }
        QEffect effect = getCurrentQEffect();
        if (effect == null) {
            return null;
        }
        QEffect subEffect = effect.getSubItemEffect(15, 0.0f);
        if (subEffect == null) {
            return null;
        }
        EffectDataModel effectDataModel = effectDataModels.get(getCurEditEffectIndex());
        if (effectDataModel == null) {
            return null;
        }
        return subEffect.getKeyframeLevelValue(time - effectDataModel.getDestRange().getmPosition());
    }

    public QKeyFrameMaskData.Value getMaskValueAt(int time) {
        if (time < 0) {
            return null;
        }
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        if (effectDataModels == null || getCurEditEffectIndex() < 0 || getCurEditEffectIndex() >= effectDataModels.size()) {
            return null;
        }
        QEffect effect = getCurrentQEffect();
        if (effect == null) {
            return null;
        }
        // The mask value comes from sub-item 4 through EffectTrimUtils, at the time relative to
        // the effect's start.
        QEffect subEffect = effect.getSubItemEffect(4, 0.0f);
        if (subEffect == null) {
            return null;
        }
        EffectDataModel effectDataModel = effectDataModels.get(getCurEditEffectIndex());
        if (effectDataModel == null) {
            return null;
        }
        return EffectTrimUtils.getMaskValue(subEffect, time - effectDataModel.getDestRange().getmPosition());
    }

    /**
     * Maps a transform value onto the base QRect in property 4208, then converts the engine rect
     * into surface pixels using the current surface width and height.
     */
    public Rect valueToRect(QKeyFrameTransformData.Value value) {
        if (value == null) {
            return null;
        }
        QEffect effect = getCurrentQEffect();
        if (effect == null) {
            return null;
        }
        Object property = effect.getProperty(4208);
        if (property == null) {
            return null;
        }
        QRect baseRect = (QRect) property;
        QRect resultRect = EffectPropertyUtils.getTransformRect(value, baseRect);
        if (resultRect == null) {
            return null;
        }
        Rect rect = new Rect(resultRect.left, resultRect.top, resultRect.right, resultRect.bottom);
        return GeometryUtils.toSurfaceRect(rect, getSurfaceSize().width, getSurfaceSize().height);
    }

    /**
     * Returns the transformed width over originRect's width, so 300 over 600 gives 0.5. Null input
     * gives 1, and a zero width on either side gives 0.
     */
    public float computeScale(QKeyFrameTransformData.Value value, RectF originRect) {
        if (value == null || originRect == null) {
            return 1f;
        }
        Rect newRect = valueToRect(value);
        if (newRect == null) {
            return 1f;
        }
        if (originRect.width() != 0f) {
            if (newRect.width() != 0) {
                return newRect.width() / originRect.width();
            }
            return 0f;
        }
        return 0f;
    }

    public float getRotation(QKeyFrameTransformData.Value value) {
        if (value == null) {
            return 0f;
        }
        return value.rotation;
    }

    /**
     * A null value reads as 1f.
     */
    public float getFloatValue(QKeyFrameFloatData.Value value) {
        if (value == null) {
            return 1f;
        }
        return value.floatValue;
    }

    /**
     * Same bound check as the other lookups, but without getCurrentEffectModel's storyboard check,
     * and indexed by getCurEditEffectIndex rather than effectIndex.
     */
    private EffectDataModel getCurrentEffectOrNull() {
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        if (effectDataModels == null || getCurEditEffectIndex() < 0 || getCurEditEffectIndex() >= effectDataModels.size()) {
            return null;
        }
        return effectDataModels.get(getCurEditEffectIndex());
    }

    //更新当前特效的标志位
    public void updateEffectFlag(boolean flag) {
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        int size = effectDataModels == null ? 0 : effectDataModels.size();
        if (getCurEditEffectIndex() < 0 || getCurEditEffectIndex() >= size) {
            return;
        }
        EffectDataModel effectDataModel = effectDataModels.get(getCurEditEffectIndex());
        if (effectDataModel == null) {
            return;
        }
        QEffect effect = getCurrentQEffect();
        if (effect == null) {
            return;
        }
        // When the flag is cleared, property 4212 of the engine effect is set to false before the
        // operator is told. Setting the flag leaves the property to the operator.
        if (!flag) {
            effect.setProperty(4212, false);
        }
        effectOperator.updateEffectFlag(flag, getCurEditEffectIndex(), effectDataModel);
    }

    //获取默认特效等级
    public int getDefaultLevel() {
        // Reads only property data 1 of sub-item 15 and ignores keyframes, which is what separates
        // it from getSubEffectLevel; returns 100 when anything is missing.
        QEffect effect = getCurrentQEffect();
        if (effect == null) {
            return 100;
        }
        QEffect subEffect = effect.getSubItemEffect(15, 0.0f);
        if (subEffect == null) {
            return 100;
        }
        QStyle.QEffectPropertyData subEffectPropertyData = subEffect.getEffectPropData(1);
        if (subEffectPropertyData == null) {
            return 100;
        }
        return subEffectPropertyData.mValue;
    }

    /**
     * With no keyframe level at time, the default level comes back as a fraction, so 80 gives 0.8.
     */
    public float getLevelRatio(int time) {
        QKeyFrameFloatData.Value value = getLevelValueAt(time);
        if (value == null) {
            return getDefaultLevel() / 100.0F;
        }
        // Otherwise the keyframe value is divided by the sub-effect level as a fraction; a value
        // of 0.6 over a level of 60 gives 1.0.
        float subEffectLevel = getSubEffectLevel() / 100.0F;
        return getFloatValue(value) / subEffectLevel;
    }

    /**
     * Does nothing when the list is missing, the index is bad or there is no storyboard. Otherwise
     * both oldStart and start go to the operator, together with fromUser and finished unchanged.
     */
    public void updateEffectAtTime(int index, int oldStart, int start, boolean fromUser, boolean finished) {
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        if (effectDataModels == null) {
            return;
        } else if (index < 0 || index >= effectDataModels.size()) {
            return;
        } else if (getIView().getStoryBoard() == null) {
            return;
        }
        getIView().pause();
        EffectDataModel effectDataModel = effectDataModels.get(index);
        effectOperator.updateEffectTime(index, effectDataModel, oldStart, start, fromUser, finished);
    }

    //更新指定时间下特效的位置
    public void updatePositionAt(int time, int xOffset, int yOffset) {
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        if (effectDataModels == null || effectIndex < 0 || effectIndex >= effectDataModels.size()) {
            return;
        }
        EffectDataModel effectDataModel = effectDataModels.get(effectIndex);
        if (effectDataModel != null && effectDataModel.keyFrameCollection != null && effectDataModel.keyFrameCollection.getPositionList() != null) {
            //positionList为当前特效模型的中心点集合
            ArrayList<PositionModel> positionList = effectDataModel.keyFrameCollection.getPositionList();
            // An empty list returns without adding, so this method only edits a track that already
            // has at least one position keyframe.
            if (positionList.isEmpty()) {
                return;
            }
            //获取特效模型的位置信息
            Rect pastRect = RectUtils.toRect(effectDataModel.getScaleRotateViewState().getRectArea(), getSurfaceSize().width, getSurfaceSize().height);

            // The new center is the current view rect's center in surface pixels minus the
            // offsets. temp holds the previous keyframe's relative time and starts at -1, so time
            // 0 can still land before a first keyframe at 500.
            int temp = -1;
            int insert = -1;
            for (int index = 0; index < positionList.size(); index++) {
                int relativeTime = positionList.get(index).getRelativeTime();
                // A keyframe within 33 of time is moved rather than a new one added, so time 1010
                // updates the keyframe at 1000.
                if (Math.abs(relativeTime - time) < 33) {
                    positionList.get(index).setCenterX(pastRect.centerX() - xOffset);
                    positionList.get(index).setCenterY(pastRect.centerY() - yOffset);
                    insert = -1;
                    break;
                } else if (time > temp && time < relativeTime) {
                    insert = index;
                    break;
                }
                // Past the last keyframe the insert goes at the end; with keyframes 0 and 1000,
                // time 1500 gives index 2.
                if (index == positionList.size() - 1 && time > relativeTime) {
                    insert = index + 1;
                }
                temp = relativeTime;
            }
            if (insert >= 0) {
                // The new keyframe's absolute time is the effect start plus time. With start 5000 and
                // time 200, it is 5200.
                positionList.add(insert, new PositionModel(effectDataModel.getDestRange().getmPosition() + time, time, pastRect.centerX() - xOffset, pastRect.centerY() - yOffset));
            }
            // The list was already changed in place, and it is also set back on the collection.
            effectDataModel.keyFrameCollection.setPositionList(positionList);
            return;
        }
        return;
    }

    /**
     * Uses the constructor's effectIndex and also requires a storyboard. Most of the helpers below
     * build on this method.
     */
    public EffectDataModel getCurrentEffectModel() {
        List<EffectDataModel> effectDataModels = effectOperator.getEffectList(getGroupId());
        if (effectDataModels == null || effectIndex < 0 || effectIndex >= effectDataModels.size()) {
            return null;
        }
        if (getIView().getStoryBoard() == null) {
            return null;
        }
        return effectDataModels.get(effectIndex);
    }

    //判断当前特效模型是否存在蒙版关键帧
    public boolean hasMaskKeyFrames() {
        EffectDataModel effectDataModel = getCurrentEffectModel();
        return effectDataModel != null
                && effectDataModel.keyFrameCollection != null
                && effectDataModel.keyFrameCollection.getMaskList() != null
                && effectDataModel.keyFrameCollection.getMaskList().size() > 0;
    }

    /**
     * For each non-null position keyframe, the center plus the offsets goes to
     * GeometryUtils.toEngineValue against the surface width or height with 10000, and is paired
     * with its relative time. A null surface size or a missing position list gives null.
     */
    public List<TimePoint> buildTimePoints(int xOffset, int yOffset) {
        VeMSize surfaceSize = getSurfaceSize();
        if (surfaceSize == null) {
            return null;
        }

        EffectDataModel currentEffectModel = getCurrentEffectModel();
        if (currentEffectModel == null || currentEffectModel.keyFrameCollection == null || currentEffectModel.keyFrameCollection.getPositionList() == null) {
            return null;
        }

        ArrayList<PositionModel> positionList = currentEffectModel.keyFrameCollection.getPositionList();
        List<TimePoint> timePoints = new ArrayList<>();
        for (PositionModel positionModelTo : positionList) {
            if (positionModelTo == null) {
                continue;
            }
            int engineX = GeometryUtils.toEngineValue(positionModelTo.getCenterX() + xOffset, surfaceSize.width, 10000);
            int engineY = GeometryUtils.toEngineValue(positionModelTo.getCenterY() + yOffset, surfaceSize.height, 10000);
            TimePoint timePoint = new TimePoint(engineX, engineY, positionModelTo.getRelativeTime());
            timePoints.add(timePoint);
        }
        return timePoints;
    }

    //应用关键帧编辑
    public boolean applyKeyFrameEdit(TrackItem item, long src, long dest, KeyFrameType keyFrameType) {
        // Moves one keyframe of the given type from relative time src to dest. A copy of the model
        // and a clone of its keyframes are taken first as the prior state. The live collection is
        // then edited in place: align the target, remove the frame at src, rebuild it at the
        // aligned time with its values, offsets and easing, append it, and sort by time.
        if (getCurrentEffectModel() == null || getCurrentEffectModel().keyFrameCollection == null) {
            return false;
        }
        EffectDataModel effectDataModel = null;
        try {
            effectDataModel = getCurrentEffectModel().copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (effectDataModel == null) {
            return false;
        }
        // This clone reaches applyKeyFrames as the undo collection, so it must be taken before the
        // switch changes the live lists.
        EffectKeyFrameCollection keyFrameCollection = EffectDataModel.cloneKeyFrameCollection(effectDataModel.keyFrameCollection);
        EffectKeyFrameCollection currentKeyFrameCollection = getCurrentEffectModel().keyFrameCollection;
        switch (keyFrameType) {
            case POSITION:
                // dest and src are cast to int for alignment. A -1 result makes removeKeyFrameAt
                // return null, so the method returns false with the list untouched.
                long alignedDest = alignRelativeTime(currentKeyFrameCollection.getPositionList(), (int) dest, (int) src);
                BaseKeyFrameModel baseKeyFrameModel = removeKeyFrameAt(currentKeyFrameCollection.getPositionList(), alignedDest, src);
                if (baseKeyFrameModel == null) {
                    return false;
                }
                // curTime moves by the same delta as the relative time: a curTime of 5500 with src
                // 500 and an aligned dest of 967 gives 5967.
                int curTime = baseKeyFrameModel.getCurTime() + (int) (alignedDest - src);
                PositionModel positionModel = (PositionModel) baseKeyFrameModel;
                PositionModel positionModel2 = new PositionModel(curTime, (int) alignedDest, positionModel.getCenterX(), positionModel.getCenterY());
                positionModel2.setOffsetX(positionModel.getOffsetX());
                positionModel2.setOffsetY(positionModel.getOffsetY());
                positionModel2.setEasingInfo(baseKeyFrameModel.getEasingInfo());
                ArrayList<PositionModel> positionList = currentKeyFrameCollection.getPositionList();
                positionList.add(positionModel2);
                // Sorting keeps the list in time order, which the neighbour checks in
                // alignRelativeTime depend on for the next drag.
                Collections.sort(positionList, new KeyFrameTimeComparator());
                break;
            case ROTATE:
                long alignedDest2 = alignRelativeTime(currentKeyFrameCollection.getRotationList(), (int) dest, (int) src);
                BaseKeyFrameModel baseKeyFrameModel2 = removeKeyFrameAt(currentKeyFrameCollection.getRotationList(), alignedDest2, src);
                if (baseKeyFrameModel2 == null) {
                    return false;
                }
                int curTime2 = baseKeyFrameModel2.getCurTime() + (int) (alignedDest2 - src);
                RotationModel rotationModel = (RotationModel) baseKeyFrameModel2;
                RotationModel rotationModel2 = new RotationModel(curTime2, (int) alignedDest2, rotationModel.getRotation());
                rotationModel2.setOffsetRotate(rotationModel.getOffsetRotate());
                rotationModel2.setEasingInfo(baseKeyFrameModel2.getEasingInfo());
                ArrayList<RotationModel> rotationList = currentKeyFrameCollection.getRotationList();
                rotationList.add(rotationModel2);
                Collections.sort(rotationList, new KeyFrameTimeComparator());
                break;
            case SCALE:
                long alignedDest3 = alignRelativeTime(currentKeyFrameCollection.getScaleList(), (int) dest, (int) src);
                BaseKeyFrameModel baseKeyFrameModel3 = removeKeyFrameAt(currentKeyFrameCollection.getScaleList(), alignedDest3, src);
                if (baseKeyFrameModel3 == null) {
                    return false;
                }
                int curTime3 = baseKeyFrameModel3.getCurTime() + (int) (alignedDest3 - src);
                ScaleModel scaleModel = (ScaleModel) baseKeyFrameModel3;
                ScaleModel scaleModel2 = new ScaleModel(curTime3, (int) alignedDest3, scaleModel.getWidthRatio(), scaleModel.getHeightRatio());
                scaleModel2.setOffsetWidthRatio(scaleModel.getOffsetWidthRatio());
                scaleModel2.setOffsetHeightRatio(scaleModel.getOffsetHeightRatio());
                scaleModel2.setEasingInfo(baseKeyFrameModel3.getEasingInfo());
                ArrayList<ScaleModel> scaleList = currentKeyFrameCollection.getScaleList();
                scaleList.add(scaleModel2);
                Collections.sort(scaleList, new KeyFrameTimeComparator());
                break;
            case TRANSPARENCY:
                long alignedDest4 = alignRelativeTime(currentKeyFrameCollection.getOpacityList(), (int) dest, (int) src);
                BaseKeyFrameModel baseKeyFrameModel4 = removeKeyFrameAt(currentKeyFrameCollection.getOpacityList(), alignedDest4, src);
                if (baseKeyFrameModel4 == null) {
                    return false;
                }
                int curTime4 = baseKeyFrameModel4.getCurTime() + (int) (alignedDest4 - src);
                OpacityModel opacityModel = (OpacityModel) baseKeyFrameModel4;
                OpacityModel opacityModel2 = new OpacityModel(curTime4, (int) alignedDest4, opacityModel.getDegree());
                opacityModel2.setEasingInfo(baseKeyFrameModel4.getEasingInfo());
                opacityModel2.setOffsetOpacity(opacityModel.getOffsetOpacity());
                ArrayList<OpacityModel> opacityList = currentKeyFrameCollection.getOpacityList();
                opacityList.add(opacityModel2);
                Collections.sort(opacityList, new KeyFrameTimeComparator());
                break;
            case MASK:
                long alignedDest5 = alignRelativeTime(currentKeyFrameCollection.getMaskList(), (int) dest, (int) src);
                BaseKeyFrameModel baseKeyFrameModel5 = removeKeyFrameAt(currentKeyFrameCollection.getMaskList(), alignedDest5, src);
                if (baseKeyFrameModel5 == null) {
                    return false;
                }
                int curTime5 = baseKeyFrameModel5.getCurTime() + (int) (alignedDest5 - src);
                // Mask frames are rebuilt field by field: reversed flag, center, radii, rotation,
                // softness and easing.
                MaskModel maskModel = new MaskModel(curTime5, (int) alignedDest5);
                MaskModel maskModel2 = (MaskModel) baseKeyFrameModel5;
                maskModel.setReversed(maskModel2.getReversed());
                maskModel.setCenterX(maskModel2.getCenterX());
                maskModel.setCenterY(maskModel2.getCenterY());
                maskModel.setRadiusX(maskModel2.getRadiusX());
                maskModel.setRadiusY(maskModel2.getRadiusY());
                maskModel.setRotation(maskModel2.getRotation());
                maskModel.setSoftness(maskModel2.getSoftness());
                maskModel.setEasingInfo(baseKeyFrameModel5.getEasingInfo());
                List<MaskModel> maskList = currentKeyFrameCollection.getMaskList();
                maskList.add(maskModel);
                Collections.sort(maskList, new KeyFrameTimeComparator());
                break;
            default:
                break;
        }
        // The edited live collection is applied with the pre-edit copy as the origin model and the
        // clone as the undo collection; fillIn and keepSize are false and the mode is -103.
        applyKeyFrames(effectDataModel, currentKeyFrameCollection, keyFrameCollection, false, false, -103);
        return true;
    }

    // 将目标时间与已有关键帧错开至少33ms，无法错开时返回-1
    private int alignRelativeTime(List<? extends BaseKeyFrameModel> keyFrameModels, int dest, int src) {
        // An empty list, or a move shorter than 33, keeps dest as is.
        if (keyFrameModels == null || keyFrameModels.isEmpty()) {
            return dest;
        }
        if (Math.abs(dest - src) < 33) {
            return dest;
        }
        // Only the first keyframe within 33 of dest is acted on. The frame at src is still in the
        // list at this point, because removal happens afterwards.
        for (int index = 0; index < keyFrameModels.size(); index++) {
            BaseKeyFrameModel model = keyFrameModels.get(index);
            if (Math.abs(dest - model.getRelativeTime()) < 33) {
                // Landing just after a frame pushes dest to 33 past it. With frames 0, 500 and
                // 1000, src 0 and dest 1010 give 1033, if the destination range contains it.
                if (dest > model.getRelativeTime()) {
                    // next frame index
                    int outDest = model.getRelativeTime() + 33;
                    int nextIndex = index + 1;
                    if (nextIndex < keyFrameModels.size()) {
                        BaseKeyFrameModel nextModel = keyFrameModels.get(nextIndex);
                        // When a following frame exists, the pushed time must also stay 33 clear
                        // of it; otherwise the result is -1.
                        if (Math.abs(outDest - nextModel.getRelativeTime()) >= 33) {
                            return outDest;
                        }
                        return -1;
                    }
                    // last frame index
                    if (getCurrentEffectModel().getDestRange().contains2(outDest)) {
                        return outDest;
                    }
                    return -1;
                }
                // pre frame index
                int outDest = model.getRelativeTime() - 33;
                // Landing at or just before a frame pulls dest to 33 before it. With frames 0, 500
                // and 1000, src 0 and dest 980 give 967, which is clear of 500.
                int preIndex = index - 1;
                if (preIndex >= 0) {
                    BaseKeyFrameModel preModel = keyFrameModels.get(preIndex);
                    if (Math.abs(outDest - preModel.getRelativeTime()) >= 33) {
                        return outDest;
                    }
                    return -1;
                }
                // first frame index
                if (getCurrentEffectModel().getDestRange().contains2(outDest)) {
                    return outDest;
                }
                // next frame index
                int nextDest = model.getRelativeTime() + 33;
                // For the first frame, the earlier time is used if the destination range contains
                // it. Otherwise the later side, 33 after the frame, is tried against the next
                // frame, and -1 is returned when neither fits.
                int nextIndex = index + 1;
                if (ListUtils.isValidIndex(keyFrameModels, nextIndex)
                        && Math.abs(nextDest - keyFrameModels.get(nextIndex).getRelativeTime()) >= 33) {
                    return nextDest;
                }
                return -1;
            }
        }
        // When no frame lies within 33, dest is kept.
        return dest;
    }

    /**
     * dest is used only as a gate: the -1 returned by alignRelativeTime makes this return null
     * before anything is removed, so the keyframe list stays intact. Otherwise the first keyframe
     * whose relative time equals src is removed and returned, or null when none does.
     */
    private BaseKeyFrameModel removeKeyFrameAt(List<? extends BaseKeyFrameModel> keyFrameModels, long dest, long src) {
        if (keyFrameModels == null || keyFrameModels.isEmpty()) {
            return null;
        }
        if (dest < 0) {
            return null;
        }
        BaseKeyFrameModel model = null;
        Iterator<? extends BaseKeyFrameModel> iterator = keyFrameModels.iterator();
        while (iterator.hasNext()) {
            model = iterator.next();
            if (model.getRelativeTime() == src) {
                iterator.remove();
                return model;
            }
        }
        return null;
    }

    public void applyQRcodeAnimator(QRcodeInfo qRcodeInfo, Long id) {
        // Parses the record's JSON into an animator model and fits its keyframes to the current
        // effect's length. Equal lengths apply as is, a longer animation is compressed by the
        // ratio of lengths, and a shorter one asks the user how to place it.
        AnimatorQRcodeModel jsonModel = new Gson()
                .fromJson(qRcodeInfo.json, AnimatorQRcodeModel.class);
        if (jsonModel == null || jsonModel.getKeyframecollection() == null) {
            return;
        }

        EffectDataModel effectDataModel = getCurrentEffectModel();
        if (effectDataModel == null || effectDataModel.getDestRange() == null) {
            return;
        }
        int templateTimeLength = effectDataModel.getDestRange().getmTimeLength();
        if (templateTimeLength <= 0) {
            return;
        }

        // The prior keyframes and a copy of the model are taken before any keyframe list is
        // replaced; a failed copy leaves the board model null and the flow continues.
        EffectKeyFrameCollection boardKeyframeCollection = EffectDataModel.cloneKeyFrameCollection(effectDataModel.keyFrameCollection);
        EffectDataModel boardEffectModel = null;
        try {
            boardEffectModel = effectDataModel.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // A missing or non-positive animation length stops here, after the prior state has been
        // captured but before anything is changed.
        if (jsonModel.getTimeLength() == null) {
            return;
        }
        int jsonTimeLength = jsonModel.getTimeLength();
        if (jsonTimeLength <= 0) {
            return;
        }
        if (jsonTimeLength == templateTimeLength) {
            applyAnimatorBegin(jsonModel, boardEffectModel, boardKeyframeCollection, id);
        } else if (jsonTimeLength > templateTimeLength) {
            // An effect of length 3000 and an animation of 6000 give a scale of 0.5.
            applyAnimatorScale(jsonModel, boardEffectModel, boardKeyframeCollection, (float)templateTimeLength / (float)jsonTimeLength, id);
        } else if (getIView().getHostActivity() != null) {
            final EffectDataModel animatorBoardModel = boardEffectModel;
            // The dialog's choice is routed to applyAnimatorPosition along with the captured
            // models and both lengths.
            ChooseAnimatorSetWayDialog dialog = new ChooseAnimatorSetWayDialog(getIView().getHostActivity(),
                    position -> applyAnimatorPosition(jsonModel, animatorBoardModel, boardKeyframeCollection, id, templateTimeLength, jsonTimeLength, position));
            dialog.show();
        }
    }

    void applyAnimatorPosition(AnimatorQRcodeModel jsonModel, EffectDataModel boardEffectModel, EffectKeyFrameCollection boardKeyframeCollection, Long id, int templateTimeLength, int jsonTimeLength, AnimatorSetWay animatorPosition) {
        // BEGIN keeps the animation's own times, and ALL stretches it over the effect by the ratio
        // of lengths. END offsets every keyframe by the difference, so a 5000 effect with a 2000
        // animation offsets them by 3000.
        switch (animatorPosition) {
            case BEGIN:
                applyAnimatorBegin(jsonModel, boardEffectModel, boardKeyframeCollection, id);
                break;
            case ALL:
                applyAnimatorScale(jsonModel, boardEffectModel, boardKeyframeCollection, (float)templateTimeLength / (float)jsonTimeLength, id);
                break;
            case END:
                applyAnimatorTrim(jsonModel, boardEffectModel, boardKeyframeCollection, templateTimeLength - jsonTimeLength, id);
                break;
            default:

                break;
        }
    }

    private void applyAnimatorBegin(AnimatorQRcodeModel jsonModel, EffectDataModel boardEffectModel, EffectKeyFrameCollection boardKeyframeCollection, Long id) {
        // Applies a clone of the animation's keyframes with the mask list emptied, so no masks
        // from the JSON are applied on this path. The stored model's collection is replaced before
        // the commit.
        EffectKeyFrameCollection frameCollection = EffectDataModel.cloneKeyFrameCollection(jsonModel.getKeyframecollection());
        frameCollection.setMaskList(new ArrayList<>());
        getCurrentEffectModel().keyFrameCollection = frameCollection;
        commitAnimatorModel(jsonModel, boardEffectModel, boardKeyframeCollection, frameCollection, id);

    }

    private void applyAnimatorScale(AnimatorQRcodeModel jsonModel, EffectDataModel boardEffectModel, EffectKeyFrameCollection boardKeyframeCollection, float scale, Long id) {
        EffectKeyFrameCollection keyframeCollection = scaleKeyFrames(jsonModel.getKeyframecollection(), scale);
        // Only a compression is validated. When hasValidKeyFrames fails, a toast is shown and
        // nothing changes, including the stored model.
        if (scale < 1.0f && !hasValidKeyFrames(keyframeCollection)) {
            ToastUtils.show(AppContextUtils.getContext().getApplicationContext(), AppContextUtils.getContext().getString(R.string.ve_editor_qrcode_not_avalible_tip), 1000);
            return;
        }
        getCurrentEffectModel().keyFrameCollection = keyframeCollection;
        commitAnimatorModel(jsonModel, boardEffectModel, boardKeyframeCollection, keyframeCollection, id);
    }

    private void applyAnimatorTrim(AnimatorQRcodeModel jsonModel, EffectDataModel boardEffectModel, EffectKeyFrameCollection boardKeyframeCollection, int trimValue, Long id) {
        EffectKeyFrameCollection keyframeCollection = trimKeyFrames(jsonModel.getKeyframecollection(), trimValue);
        getCurrentEffectModel().keyFrameCollection = keyframeCollection;
        commitAnimatorModel(jsonModel, boardEffectModel, boardKeyframeCollection, keyframeCollection, id);
    }

    private void commitAnimatorModel(AnimatorQRcodeModel jsonModel, EffectDataModel boardEffectModel, EffectKeyFrameCollection boardKeyframeCollection, EffectKeyFrameCollection keyframeCollection, Long id) {
        // The JSON model is made to carry the adjusted collection. The prior state is packed into
        // a second model holding the old keyframes, the current motion tile state and the manage
        // id, so the operator receives both new and old.
        jsonModel.setKeyframecollection(keyframeCollection);
        AnimatorQRcodeModel oldBoardModel = new AnimatorQRcodeModel();
        oldBoardModel.setKeyframecollection(boardKeyframeCollection);
        oldBoardModel.setMotiontile(buildMotionTileModel());
        oldBoardModel.setManageId(id);
        effectOperator.applyQRcodeAnimator(getCurEditEffectIndex(), boardEffectModel, jsonModel, oldBoardModel);
    }

    private EffectKeyFrameCollection scaleKeyFrames(EffectKeyFrameCollection keyFrameCollection, float scale) {
        if (keyFrameCollection == null) {
            return null;
        }
        // Works on a clone, so the JSON model's own lists stay as they were. Times in the
        // position, rotation, scale and opacity lists are scaled and the mask list is emptied; a
        // null input gives null.
        EffectKeyFrameCollection newCollection = EffectDataModel.cloneKeyFrameCollection(keyFrameCollection);
        EffectPropertyUtils.scaleKeyFrameTimes(newCollection.getPositionList(), scale);
        EffectPropertyUtils.scaleKeyFrameTimes(newCollection.getRotationList(), scale);
        EffectPropertyUtils.scaleKeyFrameTimes(newCollection.getScaleList(), scale);
        EffectPropertyUtils.scaleKeyFrameTimes(newCollection.getOpacityList(), scale);

        newCollection.setMaskList(new ArrayList<>());
        return newCollection;
    }

    private EffectKeyFrameCollection trimKeyFrames(EffectKeyFrameCollection keyFrameCollection, int trimTime) {
        if (keyFrameCollection == null) {
            return null;
        }
        // Same as scaleKeyFrames, except the four lists are offset by trimTime instead of scaled.
        EffectKeyFrameCollection newCollection = EffectDataModel.cloneKeyFrameCollection(keyFrameCollection);
        EffectPropertyUtils.offsetKeyFrameTimes(newCollection.getPositionList(), trimTime);
        EffectPropertyUtils.offsetKeyFrameTimes(newCollection.getRotationList(), trimTime);
        EffectPropertyUtils.offsetKeyFrameTimes(newCollection.getScaleList(), trimTime);
        EffectPropertyUtils.offsetKeyFrameTimes(newCollection.getOpacityList(), trimTime);

        newCollection.setMaskList(new ArrayList<>());
        return newCollection;
    }

    /**
     * A null collection counts as valid. Otherwise each of the four lists must pass
     * isKeyFrameListValid; the mask list is not checked.
     */
    public static boolean hasValidKeyFrames(EffectKeyFrameCollection keyframeCollection) {
        if (keyframeCollection == null) {
            return true;
        }

        if (!EffectPropertyUtils.isKeyFrameListValid(keyframeCollection.getPositionList())) {
            return false;
        }
        if (!EffectPropertyUtils.isKeyFrameListValid(keyframeCollection.getRotationList())) {
            return false;
        }
        if (!EffectPropertyUtils.isKeyFrameListValid(keyframeCollection.getScaleList())) {
            return false;
        }
        if (!EffectPropertyUtils.isKeyFrameListValid(keyframeCollection.getOpacityList())) {
            return false;
        }
        return true;
    }

    public MotionTileDataModel buildMotionTileModel() {
        // Both flags start false. The tile flag turns on when sub-item 5 exists, and mirror turns
        // on only when that sub-item's property data 7 has value 1. The effect is looked up with
        // the constructor's effectIndex.
        MotionTileDataModel motionTileDataModel = new MotionTileDataModel();
        motionTileDataModel.setMirrorOpen(false);
        motionTileDataModel.setMotionTileOpen(false);
        if (getIView() == null || getIView().getStoryBoard() == null) {
            return motionTileDataModel;
        }

        QEffect boardEffect = ClipUtils.getEffectAt(getIView().getStoryBoard(), getGroupId(), effectIndex);
        QEffect motionTileEffect = boardEffect.getSubItemEffect(5, 0.0f);
        if (motionTileEffect != null) {
            motionTileDataModel.setMotionTileOpen(true);
            QStyle.QEffectPropertyData mirrorData = motionTileEffect.getEffectPropData(7);
            if (mirrorData != null) {
                if (mirrorData.mValue == 1) {
                    motionTileDataModel.setMirrorOpen(true);
                } else {
                    motionTileDataModel.setMirrorOpen(false);
                }
            } else {
                motionTileDataModel.setMirrorOpen(false);
            }
        }
        return motionTileDataModel;
    }

    public final boolean isInEffectRange(int sceneTime) {
        EffectDataModel effectDataModel = getCurrentEffectModel();
        if (effectDataModel == null) {
            return false;
        }
        VeRange veRange = effectDataModel.getDestRange();
        if (veRange == null) {
            return false;
        }
        return veRange.inRange(sceneTime);
    }

    public ParamAdjustModel buildParamAdjustModel() {
        // Captures the current adjust property data and color curve of the engine effect, stamped
        // with a fixed engine version of 327690.
        ParamAdjustModel paramAdjustModel = new ParamAdjustModel();
        paramAdjustModel.setDataArray(EffectPropertyUtils.getAdjustPropertyData(getEngine(), getCurrentQEffect(), SdkConstants.defaultGroupId.longValue()));
        paramAdjustModel.setColorCurve(EffectPropertyUtils.getColorCurveData(getCurrentQEffect()));
        paramAdjustModel.setEngineVersion(327690);
        return paramAdjustModel;
    }

    public void applyParamAdjust(QRcodeInfo qRcodeInfo, long id) {
        // The manage id falls back to 0 when the record's _id is null, and id is forwarded
        // separately.
        ParamAdjustModel jsonModel = new Gson()
                .fromJson(qRcodeInfo.json, ParamAdjustModel.class);
        if (jsonModel == null || jsonModel.getDataArray() == null) {
            return;
        }
        jsonModel.setManageId(qRcodeInfo._id == null ? 0 : qRcodeInfo._id);
        // The current values are read before the operator call, so it receives both the imported
        // and the existing adjust data and color curves.
        QStyle.QEffectPropertyData[] boardDataArray = EffectPropertyUtils.getAdjustPropertyData(getEngine(), getCurrentQEffect(), SdkConstants.defaultGroupId.longValue());
        QKeyFrameColorCurveData boardKeyFrameColorCurveData = EffectPropertyUtils.getColorCurveData(getCurrentQEffect());
        effectOperator.applyParamAdjust(getCurEditEffectIndex(), getCurrentEffectModel(), jsonModel.getDataArray(), boardDataArray, jsonModel.getColorCurve(), boardKeyFrameColorCurveData, jsonModel.getManageId(), id);

    }

    public boolean hasAdjustedValue(QStyle.QEffectPropertyData[] dataArray) {
        // A value of 50 counts as unchanged for every id except NOISE and FADE, whose unchanged
        // value is 0. So 62 under another id gives 12 and returns true, while NOISE at 0 stays 0.
        // An empty array returns false.
        for (int i = 0; i < dataArray.length; i++) {
            QStyle.QEffectPropertyData data = dataArray[i];
            int progress = data.mValue;
            if (data.mID != AdjustType.NOISE.getId() && data.mID != AdjustType.FADE.getId()) {
                progress -= 50;
            }
            if (progress != 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDefaultColorCurve(QKeyFrameColorCurveData data) {
        // A curve counts as default when it is missing. It also counts as default when, in its
        // first value, each of the four channels has at most two points, the first at (0,0) and
        // the second at (255,255); any extra point or moved endpoint returns false.
        if (data == null) {
            return true;
        }

        if (data.values == null) {
            return true;
        }

        if (data.values[0] == null) {
            return true;
        }

        if (data.values[0].rgb.length > 2) {
            return false;
        }

        if (data.values[0].red.length > 2) {
            return false;
        }

        if (data.values[0].green.length > 2) {
            return false;
        }

        if (data.values[0].blue.length > 2) {
            return false;
        }

        if (data.values[0].rgb[0].x != 0 || data.values[0].rgb[0].y != 0) {
            return false;
        }

        if (data.values[0].rgb[1].x != 255 || data.values[0].rgb[1].y != 255) {
            return false;
        }

        if (data.values[0].red[0].x != 0 || data.values[0].red[0].y != 0) {
            return false;
        }

        if (data.values[0].red[1].x != 255 || data.values[0].red[1].y != 255) {
            return false;
        }

        if (data.values[0].green[0].x != 0 || data.values[0].green[0].y != 0) {
            return false;
        }

        if (data.values[0].green[1].x != 255 || data.values[0].green[1].y != 255) {
            return false;
        }

        if (data.values[0].blue[0].x != 0 || data.values[0].blue[0].y != 0) {
            return false;
        }

        if (data.values[0].blue[1].x != 255 || data.values[0].blue[1].y != 255) {
            return false;
        }
        return true;
    }

    /**
     * Levels recorded on the first automatic reorder, keyed by the string in property 4302. They
     * are sent as the prior levels on the next manual reorder and then cleared.
     */
    private Map<String, Float> originalLevels = new HashMap<>();

    //调整所选效果的顺序
    public void reorderEffects(int playerTime, int effectIndex, boolean isManual) {

        // effectIndex here is a 1-based target slot among the sorted effects and shadows the
        // field; indexOfCurrentEffect reports positions on the same scale.
        List<QEffect> effects = getSortedEffects(playerTime);

        if (effects == null) {
            return;
        }

        // Only manual reorders are reported, with the number of effects at the playhead.
        if (isManual) {
            HashMap<String, String> map = new HashMap<>();
            map.put("layer_amount", "" + effects.size());
            UserBehaviourRouter.onKVEvent("VE_Layer_Arrange", map);
        }

        Map<String, Float> levelMap = new HashMap<>();

        // 非手动调整且尚未记录时，保存原始层级
        boolean isOriginLevel = (!isManual) && originalLevels.size() == 0;
        int currentIndex = -1;
        for (int index = 0; index < effects.size(); index++) {
            QEffect effect = effects.get(index);
            // The current effect is found by matching property 4302 against the model's unique id.
            if (getCurrentEffectModel() != null && effect.getProperty(4302).equals(getCurrentEffectModel().getUniqueId())) {
                currentIndex = index;
            }

            String dataId = (String) effects.get(index).getProperty(4302);
            Float levelValue = (Float) effects.get(index).getProperty(4100);
            if (isOriginLevel) {
                originalLevels.put(dataId, levelValue);
            }
            levelMap.put(dataId, levelValue);

        }

        // No match, or a target beyond the list size, stops here.
        if (currentIndex == -1 || effects.size() < effectIndex) {
            return;
        }

        // The current effect moves to slot effectIndex - 1. Three effects A, B and C sorted by
        // level, with A current and target 3, give B, C, A.
        List<QEffect> orderedEffect = new ArrayList<>(effects);
        QEffect currEffect = orderedEffect.get(currentIndex);
        //需要先删除，后添加
        orderedEffect.remove(currentIndex);
        orderedEffect.add(effectIndex - 1, currEffect);

        // The levels stay in their sorted slots and are reassigned to whichever effect now
        // occupies each slot. With levels 1, 2 and 3 above, B gets 1, C gets 2 and A gets 3.
        for (int i = 0; i < effects.size(); i++) {
            Float levelValue = (Float) effects.get(i).getProperty(4100);
            String orderedEffectProperty = (String) orderedEffect.get(i).getProperty(4302);
            levelMap.put(orderedEffectProperty, levelValue);
        }

        if (isManual) {
            // The recorded originals are copied into a new map before originalLevels is cleared,
            // so the operator keeps its own map.
            Map<String, Float> olevelMap = new HashMap<>();
            for (Map.Entry<String, Float> entry : originalLevels.entrySet()) {
                olevelMap.put(entry.getKey(), entry.getValue());
            }
            effectOperator.reorderEffects(
                    getCurEditEffectIndex(),
                    getCurrentEffectModel(),
                    effects,
                    levelMap,
                    olevelMap
            );
            // Cleared, so the next automatic reorder records the levels afresh.
            originalLevels.clear();
        } else {
            effectOperator.reorderEffects(
                    getCurEditEffectIndex(),
                    getCurrentEffectModel(),
                    effects,
                    levelMap,
                    null
            );
        }
    }

    /**
     * Orders effects by the Float in property 4100, ascending, and returns 1 whenever either
     * effect is null.
     */
    static int compareEffectLevel(QEffect effect1, QEffect effect2) {
        if (effect1 == null || effect2 == null) {
            return 1;
        }
        Float level1 = (Float) effect1.getProperty(4100);
        Float level2 = (Float) effect2.getProperty(4100);
        return level1.compareTo(level2);
    }

    // 收集指定组中在该时间点上的qeffect
    private void collectEffects(List<QEffect> effectList, int groupId, int playerTime) {
        // Group models and engine effects are matched by index, so the model list must follow the
        // storyboard's order within the group. Only effects whose destination range contains
        // playerTime are collected.
        EditorData editor = effectOperator;
        if (editor == null) {
            return;
        }
        List<EffectDataModel> effects = editor.getEffectList(groupId);
        if (ListUtils.isEmpty(effects)) {
            return;
        }
        for (int index = 0; index < effects.size(); index++) {
            if (!effects.get(index).getDestRange().contains2(playerTime)) {
                continue;
            }
            QEffect qEffect = ClipUtils.getEffectAt(getIView().getStoryBoard(), groupId, index);
            if (qEffect != null) {
                effectList.add(qEffect);
            }
        }
    }

    // 获取排序后的qeffect
    private List<QEffect> getSortedEffects(int playerTime) {
        if (playerTime < 0) {
            return null;
        }
        List<QEffect> effectList = new LinkedList<>();

        // Groups 20, 8 and 3 are gathered in that order and then sorted by level. Collections.sort
        // is stable, so effects with equal levels keep their gathering order.
        collectEffects(effectList, 20, playerTime);
        collectEffects(effectList, 8, playerTime);
        collectEffects(effectList, 3, playerTime);

        Collections.sort(effectList, BaseEffectPresenter::compareEffectLevel);

        return effectList;
    }

    // 获取当前选中的effect在收集到的qeffects中的位置
    public int indexOfCurrentEffect(int playerTime) {
        // Returns the 1-based position of the current effect, and 0 when the time is negative, no
        // model is current or no engine effect matches.
        List<QEffect> effectList = getSortedEffects(playerTime);
        if (effectList == null) {
            return 0;
        }
        EffectDataModel effect = getCurrentEffectModel();
        if (effect == null) {
            return 0;
        }
        for (int index = 0; index < effectList.size(); index++) {
            QEffect qEffect = effectList.get(index);
            // 转换成1-based
            if (qEffect != null && TextUtils.equals((String) qEffect.getProperty(4302), effect.getUniqueId())) {
                return index + 1;
            }
        }
        return 0;
    }

    // 返回该时间点上有多少个effect
    public int countEffects(int playerTime) {
        // Counts the effects across all three groups at the time; a negative time gives 0.
        List<QEffect> effectList = getSortedEffects(playerTime);
        if (effectList == null) {
            return 0;
        }
        return effectList.size();
    }
}
