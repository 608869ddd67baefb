package com.dordeno.vivacut.editor.controller.service;

import android.graphics.Point;
import android.widget.RelativeLayout;

import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.base.EditorModel;
import com.dordeno.vivacut.editor.stage.TimelineCallback;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.clipedit.keyframe.ClipKeyFrameHelper;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectKeyFrameController;
import com.dordeno.vivacut.editor.stage.params.EditorStageParams;
import com.dordeno.vivacut.editor.widget.transform.TransformFakeView;

/**
 * Host for stage views and keyframe helpers. getCurrentStageView and getActiveStageView have the
 * same signature and the same description, so the implementation decides how they differ.
 * addStageItem takes a ClipBean with a track index and a position, while addClipItem takes only an
 * EditorStage. attachClipView differs from attachStageView by its extra layout params and force
 * flag. The keyframe stages and the TransformFakeView are set and read through matching setter and
 * getter pairs.
 */
public interface StageHost extends EditorModel {
    /**
     * 获取时间轴管理的callback
     *
     * @return callback
     */
    TimelineCallback getStageManager();

    /**
     * 获取特效的关键帧stage
     *
     * @return 关键帧stage
     */
    EffectKeyFrameController getEffectStage();

    /**
     * 获取片段的关键帧stage
     *
     * @return 关键帧stage
     */
    ClipKeyFrameHelper getKeyframeStage();

    /**
     * 获取TransformFakeView
     *
     * @return TransformFakeView
     */
    TransformFakeView getTransformView();

    /**
     * 设置TransformFakeView
     *
     * @param transformView TransformFakeView
     */
    void setTransformView(TransformFakeView transformView);

    /**
     * 清除所有的stageView
     */
    void clearStages();

    /**
     * 隐藏所有Stage的View
     */
    void hideStages();

    /**
     * 恢复StageLayout下的所有StageView可见性
     */
    void resetStageLayout();

    /**
     * Slides the stage area out
     */
    void hideStageLayout();

    /**
     * Pops the top stage, unless it is the base stage
     *
     * @return whether a stage was removed
     */
    boolean popStage();

    /**
     * 获取当前StageView
     *
     * @return StageView
     */
    AbstractStageView getCurrentStageView();

    /**
     * 获取当前StageView
     *
     * @return StageView
     */
    AbstractStageView getActiveStageView();

    /**
     * 获取上一个StageView
     *
     * @return 上一个StageView
     */
    AbstractStageView getLastStageView();

    /**
     * 添加片段
     *
     * @param clip   clip
     * @param trackIndex 轨道数
     * @param index 坐标
     */
    void addStageItem(ClipBean clip, int trackIndex, int index);


    /**
     * 根据类型添加stage
     *
     * @param stage stage
     */
    void addClipItem(final EditorStage stage);

    /**
     * 根据类型attach的stage
     *
     * @param stage stage
     * @param clpParams 布局参数
     * @param params 参数体
     * @param force boolean
     */
    void attachClipView(EditorStage stage, RelativeLayout.LayoutParams clpParams, EditorStageParams params, boolean force);


    /**
     * 根据类型attach的view
     *
     * @param stage 类型
     * @param params 参数体
     */
    void attachStageView(EditorStage stage, EditorStageParams params);

    /**
     * 根据类型detach的view
     *
     * @param stage 类型
     * @param params 参数体
     */
    void detachStageView(EditorStage stage, EditorStageParams params);

    /**
     * 初始化片段关键帧stage
     *
     * @param stage 关键帧stage
     */
    void setKeyframeStage(ClipKeyFrameHelper stage);

    /**
     * 初始化特效的关键帧stage
     *
     * @param stage 关键帧stage
     */
    void setEffectStage(EffectKeyFrameController stage);

    /** Pops the top stage: the "back one level" step that popStage performs. */
    default void exitStage() {
        popStage();
    }

    default void exitCurrentStage() {
        popStage();
    }

    default void closeCurrentStage() {
        popStage();
    }

    default void backToLastStage() {
        popStage();
    }

    default void removeLastStage() {
        popStage();
    }

    /** Removes every stage above the base one. */
    default void closeAllStages() {
        hideStages();
    }

    default void clearStage() {
        hideStages();
    }

    default void removeAllStages() {
        hideStages();
    }

    /** Pushes a stage over the current one. */
    default void showStage(EditorStage stage, EditorStageParams params) {
        attachStageView(stage, params);
    }

    default void startStage(EditorStage stage, EditorStageParams params) {
        attachStageView(stage, params);
    }

    /** Replaces the stages above the base one with the given stage. */
    default void gotoStage(EditorStage stage, EditorStageParams params) {
        detachStageView(stage, params);
    }

    default void replaceStage(EditorStage stage, EditorStageParams params) {
        detachStageView(stage, params);
    }

    default void switchStage(EditorStage stage, EditorStageParams params) {
        detachStageView(stage, params);
    }

    /** Tells the top stage that its selection is cleared. */
    default void clearSelection() {
        clearStages();
    }

    /** Clips are being sorted on the timeline: the top stage pauses, and refreshes at the end. */
    default void onSortStart() {
        AbstractStageView top = getLastStageView();
        if (top != null) {
            top.onPause();
        }
    }

    default void onSortEnd(ClipBean clip, int from, int to) {
        AbstractStageView top = getLastStageView();
        if (top != null) {
            top.onRefresh();
        }
    }

    /** Slides the stage area in or out, as while clips are sorted on the timeline. */
    default void showToolbar() {
        resetStageLayout();
    }

    default void hideToolbar() {
        hideStageLayout();
    }

    default TimelineCallback getTimelineCallback() {
        return getStageManager();
    }

    default EffectKeyFrameController getKeyFrameController() {
        return getEffectStage();
    }

    default ClipKeyFrameHelper getKeyFrameHelper() {
        return getKeyframeStage();
    }

    default void setKeyFrameHelper(ClipKeyFrameHelper helper) {
        setKeyframeStage(helper);
    }

    default TransformFakeView getTransformFakeView() {
        return getTransformView();
    }

    default void setTransformFakeView(TransformFakeView view) {
        setTransformView(view);
    }

    /** Rebuilds the top stage's content. */
    void refreshStage();

    /** A tap on the preview at a point of the surface: the base stage selects what lies there. */
    void dispatchClick(Point point);

    default StageHost getTouchDispatcher() {
        return this;
    }

    default StageHost getTouchHandler() {
        return this;
    }

    default StageHost getSelectionService() {
        return this;
    }

    default void handleTouchPoint(Point point) {
        dispatchClick(point);
    }

    default void onSingleTap(Point point) {
        dispatchClick(point);
    }

    /** A touch on an effect's own frame keeps that effect selected. */
    default void selectPoint(Point point, int groupId, int index) {
    }

    default void movePoint(Point point) {
    }
}
