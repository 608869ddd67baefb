/*
 * Base stage for subtitle effects that share one key frame board on the timeline and react to
 * engine commands. initViews runs the subclass setupViews, reuses or creates the
 * EffectKeyFrameController board kept in the stage service, shows it only for mask or key frame
 * animator stages, registers a StageEngineListener with the effect operator and then calls
 * onPostShow. release reverses this: it hides the board, calls releaseViews and removes the
 * listener. Engine events reach handleEngineEvent, which refreshes the subclass's effect data, the
 * key frame tracks and the player's scale-rotate overlay. adjustTrackItem clamps timeline drags
 * and commits the range to the effect holder when a drag ends.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.base;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.EditorAnalytics;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.keyframe.AnimateMakerTracker;
import com.dordeno.vivacut.editor.stage.effect.base.AbsEffectStageView;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectKeyFrameController;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectStageController;
import com.dordeno.vivacut.editor.stage.effect.subtitle.SubtitleEventTracker;
import com.dordeno.vivacut.editor.stage.effect.subtitle.keyframeanimator.SubtitleKeyFrameAnimatorStageView;
import com.dordeno.vivacut.editor.stage.effect.subtitle.mask.SubtitleMaskStageView;
import com.dordeno.vivacut.editor.stage.effect.subtitle.mask.SubtitleMaskUtil;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.sdk.editor.action2.EffectChangeEvent;
import com.dordeno.xiaoying.sdk.editor.action2.StateAction;
import com.dordeno.xiaoying.sdk.editor.action2.KeyFrameAddEvent;
import com.dordeno.xiaoying.sdk.editor.action2.KeyFrameEditAction;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;

import xiaoying.engine.clip.QKeyFrameMaskData;

/**
 * 带关键帧（蒙版）的字幕特效阶段基类
 */
public abstract class BaseSubtitleStageView<E extends SubtitleEffectHolder> extends AbsEffectStageView {

    /**
     * Supplies the edited subtitle's EffectDataModel and carries out range and key frame edits;
     * most methods here skip their work when it is null.
     */
    protected E effectHolder;
    /**
     * Shared through the stage service, so a later subtitle stage reuses this instance rather than
     * adding a second board to the timeline container.
     */
    protected EffectKeyFrameController subtitleBoardView;
    /**
     * Either a freshly created board view added to the timeline container, or the view of a board
     * that already exists.
     */
    protected RelativeLayout boardLayout;
    /**
     * Its scale-rotate view both supplies the text's state to the board and receives state from
     * engine events; every use here checks it for null first.
     */
    protected PlayerFakeView playerView;

    /**
     * One instance per stage, holding the stage itself; release removes the same instance that
     * initViews added.
     */
    private EngineEventListener engineListener = new StageEngineListener(this);


    public BaseSubtitleStageView(FragmentActivity fragmentActivity, EditorStage stageInfo) {
        super(fragmentActivity, stageInfo);
    }

    @Override
    public void initViews() {
        // The subclass setup runs first because initBoardView hands effectHolder to a new
        // EffectKeyFrameController. effectHolder must therefore be assigned by setupViews.
        // onItemSelected also dereferences it without a null check.
        setupViews();
        initBoardView();
        // Only mask and key frame animator stages show the board; other subtitle stages leave its
        // visibility unchanged.
        if (subtitleBoardView != null && subtitleBoardView.getView() != null && isMaskOrKeyFrameStage()) {
            subtitleBoardView.getView().setVisibility(View.VISIBLE);
        }
        // Must be paired with the removal in release, or the operator keeps delivering events to a
        // released stage.
        if (engineListener != null && getEngineService() != null && getEngineService().getEffectOperator() != null) {
            getEngineService().getEffectOperator().addObserver(engineListener);
        }
        onPostShow();
    }

    @Override
    public boolean canMoveTrack(TrackBean trackBean, long src, long dest, KeyFrameType keyFrameType) {
        // The move is reported even when applyKeyFrameEdit refuses it; the returned value tells
        // the timeline whether the key frame move is accepted.
        EditorAnalytics.reportKeyframeMove(String.valueOf(keyFrameType), "text");
        return effectHolder.applyKeyFrameEdit(trackBean, src, dest, keyFrameType);
    }

    @Override
    public void release() {
        super.release();
        // The board is only hidden, not removed from the container, so the next stage can pick it
        // up again through getEffectStage.
        if (subtitleBoardView != null && subtitleBoardView.getView() != null && isMaskOrKeyFrameStage()) {
            subtitleBoardView.getView().setVisibility(View.GONE);
        }
        releaseViews();
        if (engineListener != null && getEngineService() != null && getEngineService().getEffectOperator() != null) {
            getEngineService().getEffectOperator().removeObserver(engineListener);
        }
    }

    @Override
    public final void onFocusedKeyFrameChanged(Long oldPoint, Long newPoint, KeyFrameType keyFrameType) {
        super.onFocusedKeyFrameChanged(oldPoint, newPoint, keyFrameType);
        if (null != subtitleBoardView) {
            // A null new point means no key frame is focused, so the board gets false
            // together with the null.
            subtitleBoardView.updateKeyFrame(null != newPoint, newPoint);
        }
    }

    /**
     * Called by StageEngineListener for each command the effect operator reports, and dispatches
     * on the event's concrete type.
     */
    final void handleEngineEvent(CommandEvent event) {
        if (event instanceof EffectChangeEvent) {
            if (effectHolder != null) {
                // applyEffectData can receive null here when the holder's index is outside the
                // group's list.
                applyEffectData(effectHolder.getCurEffectDataModel());
            }
            if (subtitleBoardView != null) {
                if (effectHolder != null && effectHolder.getCurEffectDataModel() != null) {
                    // The key frame button is enabled only while the playhead lies inside the
                    // effect's time range.
                    subtitleBoardView.setKeyFrameEnabled(isCurrentTimeInEffect());
                }
            }
            EffectChangeEvent effectChangeEvent = (EffectChangeEvent) event;
            // Tracks and panel are refreshed only when the event carries a key frame collection.
            if (effectChangeEvent.getKeyFrameCollection() != null) {
                applyKeyFrame(effectChangeEvent.getCacheText(), effectChangeEvent.getKeyFrameCollection(), effectChangeEvent.getIndex(),
                        effectChangeEvent.getGroupId());
            }
        } else if (event instanceof KeyFrameEditAction) {
            if (effectHolder != null) {
                //非撤销/重做且不在关键帧动画阶段时只更新缓存，其他情况同时刷新面板
                if (event.undoType == UndoType.normal && !(getStageService().getLastStageView() instanceof SubtitleKeyFrameAnimatorStageView)) {
                    final KeyFrameEditAction keyFrameEditAction = (KeyFrameEditAction) event;
                    // On this path the panel is not refreshed through applyKeyFrame; only the
                    // cached track and the onKeyFrameUpdated hook run.
                    updateKeyFrameTrack(keyFrameEditAction.getCacheText(), keyFrameEditAction.getKeyFrameCollection());
                    onKeyFrameUpdated();
                } else {
                    final KeyFrameEditAction keyFrameEditAction = (KeyFrameEditAction) event;
                    applyKeyFrame(keyFrameEditAction.getCacheText(), keyFrameEditAction.getKeyFrameCollection(), keyFrameEditAction.getIndex(),
                            keyFrameEditAction.getGroupId());
                }
            }
        } else if (event instanceof KeyFrameAddEvent) {
            if (effectHolder != null) {
                KeyFrameAddEvent addEditAction = (KeyFrameAddEvent) event;
                applyKeyFrame(addEditAction.getCacheText(), addEditAction.getKeyFrameCollection(), addEditAction.getIndex(), addEditAction.getGroupId());
            }
        } else if (event instanceof StateAction) {
            // Normal state actions are ignored, and on undo or redo only state 2 restores the
            // overlay from the stored scale-rotate state.
            if (event.undoType != UndoType.normal) {
                StateAction effectSelectEvent = (StateAction) event;
                if (effectSelectEvent.getState() == 2) {
                    final int index = effectSelectEvent.getIndex();
                    final int groudId = effectSelectEvent.getGroupId();
                    // The index from the event is checked against the group's current list so that
                    // get cannot throw.
                    if (index >= 0 && index < getEngineService().getEffectOperator().getEffectList(groudId).size()) {
                        EffectDataModel effectDataModel = getEngineService().getEffectOperator().getEffectList(groudId).get(index);
                        applyScaleRotate(effectDataModel.getScaleRotateState());
                    }
                }
            }
        }
    }

    /**
     * Left drags clamp the start to the range 0 to end minus 33 and keep the end fixed. For
     * example, with startTime 1000 and length 500 the end is 1500; dragging outStart to 1480
     * clamps it to 1467, giving newLength 33, and dragging it to -20 gives 0 and newLength 1500.
     */
    @Override
    public TimelineRange adjustTrackItem(TrackBean trackBean, TimelineRange timelineRange, MoveState moveState, KeyFrameListener.Anchor anchor) {
        LogUtilsV2.d("dynamicbai=====subtitle,onRangeChanged");
        if (effectHolder == null) {
            return timelineRange;
        }
        if (anchor == KeyFrameListener.Anchor.Left) { //更新时间起始时间以及动画时间；
            final int endPos = (int) (trackBean.startTime + trackBean.length);
            if (timelineRange.outStart >= (trackBean.startTime + trackBean.length) - 33L) {
                timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                timelineRange.outStart = (int) (trackBean.startTime + trackBean.length - 33L);
            }
            if (timelineRange.outStart <= 0) {
                timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                timelineRange.outStart = 0;
            }
            // endPos was computed before clamping, so the right edge never moves during a left
            // trim.
            timelineRange.newLength = endPos - timelineRange.outStart;
            if (effectHolder.getCurEffectDataModel() != null && effectHolder.getCurEffectDataModel().getClipRange() != null) {
                // innerStart is the offset into the clip; with clip position 200 and outStart 1467
                // it becomes 1267.
                timelineRange.innerStart = timelineRange.outStart - effectHolder.getCurEffectDataModel().getClipRange().getmPosition();
            }
            long startTime = timelineRange.outStart;
            if (effectHolder.getCurEffectDataModel() != null) {
                // Key frames are redrawn against the new start on every left drag step, not only
                // when the drag ends.
                refreshKeyFrames(startTime, effectHolder.getCurEffectDataModel().getEffectId(), effectHolder.getCurEffectDataModel().keyFrameCollection);
            }
        } else if (anchor == KeyFrameListener.Anchor.Right) {
            // A right trim cannot shrink the item below 33: outStart 1000 with newLength 20 ends
            // at 1020, which is at most 1033, so newLength becomes 33.
            if ((timelineRange.outStart + timelineRange.newLength) <= trackBean.startTime + 33L) {
                timelineRange.newLength = 33L;
                timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
            }
        } else if (anchor == KeyFrameListener.Anchor.Center) {
            // A centre move only keeps the start from going below 0; the length is left unchanged.
            if (timelineRange.outStart <= 0) {
                timelineRange.outStart = 0;
                timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
            }
        }
        // Intermediate drag states only adjust the returned range. reportBarTrim runs before
        // updateRange so that it still compares against the old time range.
        if (moveState == MoveState.End) {
            reportBarTrim(anchor, effectHolder.getCurEffectDataModel(), timelineRange);
            // Positions are narrowed to int, and only a centre drag counts as a move rather than a
            // trim.
            effectHolder.updateRange(effectHolder.getCurEditEffectIndex(), (int) timelineRange.outStart, (int) timelineRange.newLength,
                    anchor == KeyFrameListener.Anchor.Center);
        }
        return timelineRange;
    }

    /**
     * 是否在蒙版阶段
     */
    private boolean isMaskStageActive() {
        if (getStageService().getLastStageView() instanceof SubtitleMaskStageView) {
            return true;
        }
        return false;
    }

    private void reportBarTrim(KeyFrameListener.Anchor anchor, EffectDataModel effectDataModel, TimelineRange timelineRange) {
        if (effectDataModel == null || effectDataModel.getTimeRange() == null) {
            return;
        }
        // An unchanged position and length is treated as no edit and reports nothing.
        if (effectDataModel.getTimeRange().getmPosition() == timelineRange.outStart
                && effectDataModel.getTimeRange().getmTimeLength() == timelineRange.newLength) {
            return;
        }
        if (anchor == KeyFrameListener.Anchor.Left) {
            SubtitleEventTracker.trackDurationAdjust("left_bar");
        } else if (anchor == KeyFrameListener.Anchor.Right) {
            SubtitleEventTracker.trackDurationAdjust("right_bar");
        } else if (anchor == KeyFrameListener.Anchor.Center) {
            SubtitleEventTracker.trackTimelineMove();
        }
    }


    protected final boolean isCurrentTimeInEffect() {
        // False whenever the holder, the model, its time range or the player service is missing.
        if (effectHolder != null && effectHolder.getCurEffectDataModel() != null && effectHolder.getCurEffectDataModel().getTimeRange() != null) {
            if (getPlayerService() != null) {
                return effectHolder.getCurEffectDataModel().getTimeRange().contains(getPlayerService().getPlayerCurrentTime());
            }
        }
        return false;
    }


    private void initBoardView() {
        // A board left by an earlier subtitle stage takes priority over creating a new one.
        subtitleBoardView = getStageService().getEffectStage();
        if (subtitleBoardView == null) {
            // The anonymous controller captures this stage, so a board reused by later stages
            // still reads this stage's effectHolder and playerView.
            subtitleBoardView = new EffectKeyFrameController(effectHolder, new EffectStageController() {
                @Override
                public EffectDataModel getCurEffectDataModel() {
                    return effectHolder.getCurEffectDataModel();
                }

                @Override
                public boolean isKeyFrameSelected() {
                    // True only while the stage service's last stage is the mask stage.
                    return getStageService().getLastStageView() instanceof SubtitleMaskStageView;
                }

                @Override
                public ScaleRotateViewState getScaleRotateState() {
                    if (playerView != null && playerView.getScaleRotateView() != null) {
                        return playerView.getScaleRotateView().getScaleViewState();
                    } else {
                        return null;
                    }
                }

                @Override
                public int getCurTime() {
                    return getPlayerService().getPlayerCurrentTime();
                }

                @Override
                public void resetStage() {
                    // Sets the hover container height back to 230dp.
                    getHoverService().setContainerHeight(DensityUtils.dpToPx(230f));
                }

                @Override
                public PlayerFakeView getPlayerFakeView() {
                    return playerView;
                }

                @Override
                public QKeyFrameMaskData.Value getMaskKeyFrameValue(boolean useDefault, boolean keepRotation) {
                    // useDefault always yields the default mask value. Otherwise the key frame
                    // value at the current time is used, with the default as fallback when there
                    // is none.
                    if (useDefault) {
                        return SubtitleMaskUtil.createDefaultValue(effectHolder.getMaskData());
                    } else {
                        QKeyFrameMaskData.Value dataValue = effectHolder.getMaskValueAt(getCurTime());
                        return dataValue == null ? SubtitleMaskUtil.createDefaultValue(effectHolder.getMaskData()) : dataValue;
                    }
                }

                @Override
                public void reportKeyFrameEvent(String mode, String operate) {
                    AnimateMakerTracker.trackKeyframeAdd(mode, "text", operate);
                }

            });

            boardLayout = subtitleBoardView.createView(AppContextHolder.getContext());
            // Inserted at childCount - 1 so the container's last child stays on top of the board; across the
            // container's bottom, its button (centred) just above the stage bar as the overlay's key frame button
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = DensityUtils.dpToPx(3f);
            getBoardService().getTimelineContainer().addView(boardLayout, getBoardService().getTimelineContainer().getChildCount() - 1, params);
            // Storing the board here lets the next subtitle stage take the reuse branch above.
            getStageService().setEffectStage(subtitleBoardView);
        } else {
            boardLayout = subtitleBoardView.getView();
        }
        // Runs on both branches because the playhead may have moved since the board was created.
        subtitleBoardView.setKeyFrameEnabled(isCurrentTimeInEffect());
        // Runs after boardLayout is assigned on either branch, so subclasses can rely on it.
        onBoardReady();
    }

    protected void applyScaleRotate(ScaleRotateViewState state) {
        // The overlay follows the given state only while the playhead is inside the effect, but
        // the board's time is updated in every case.
        if (playerView != null && isCurrentTimeInEffect()) {
            playerView.applyScaleRotate(state);
        }
        if (subtitleBoardView != null) {
            subtitleBoardView.updateTime(getPlayerService().getPlayerCurrentTime());
        }
    }

    private void applyKeyFrame(String cacheText, EffectKeyFrameCollection keyFrameCollection, int currentFocusIndex, int groupId) {
        // 更新数据缓存
        updateKeyFrameTrack(cacheText, keyFrameCollection);
        // The cache update runs for any index; the overlay and the hook run only when the index is
        // valid for the group's list.
        if (currentFocusIndex >= 0 && currentFocusIndex < getEngineService().getEffectOperator().getEffectList(groupId).size()) {
            // 更新关键帧的面板
            EffectDataModel effectDataModel = getEngineService().getEffectOperator().getEffectList(groupId).get(currentFocusIndex);
            // While the mask stage is on top, the scale-rotate overlay is left as it is.
            if (effectDataModel != null && !isMaskStageActive()) {
                applyScaleRotate(effectDataModel.getScaleRotateState());
            }
            onKeyFrameUpdated();
        }
    }

    /**
     * Decided by the runtime class of this stage, so subclasses of either stage type also count.
     */
    private boolean isMaskOrKeyFrameStage() {
        return this instanceof SubtitleMaskStageView || this instanceof SubtitleKeyFrameAnimatorStageView;
    }


    /**
     * Hook that runs at the end of initBoardView, once the board and boardLayout exist.
     */
    protected void onBoardReady() {

    }

    /**
     * Hook that runs after the key frame cache is updated by edit actions or applyKeyFrame.
     */
    protected void onKeyFrameUpdated() {

    }

    /**
     * Called on every EffectChangeEvent with the holder's current model, which may be null.
     */
    protected abstract void applyEffectData(EffectDataModel effectDataModel);

    /**
     * Runs before initBoardView, so subtitleBoardView and boardLayout are not yet set for a new
     * board.
     */
    protected abstract void setupViews();

    /**
     * Runs after super.release and after the board is hidden, but before the engine listener is
     * removed.
     */
    protected abstract void releaseViews();

    /**
     * Last step of initViews, after the board is ready and the listener is registered.
     */
    protected void onPostShow() {
    }

}
