package com.dordeno.vivacut.editor.controller.service;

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
     * 清空Stage选中
     */
    void clearStageSelection();

    /**
     * Stage是否锁定
     *
     * @return 当前状态
     */
    boolean isStageLocked();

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
}
