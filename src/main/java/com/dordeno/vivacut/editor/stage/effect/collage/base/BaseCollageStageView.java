/*
 * Base stage for collage effects (stickers and overlays) that ties a collage presenter to the
 * player preview, the timeline and the engine. initViews builds the subclass views, attaches a key
 * frame controller that the stage service shares across stages, and subscribes to the effect
 * operator, while release undoes this in reverse. Engine actions reach onEngineEvent through
 * CollageEventListener, which refreshes key frame tracks and pushes the scale/rotate state to the
 * preview. Timeline drags go through adjustTrackItem, which clamps every step and writes the new
 * range only when the drag ends.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.base;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.AppContextUtils;
import com.dordeno.mobile.component.utils.DpConverter;
import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.EditorAnalytics;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.stage.effect.base.AbsEffectStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEventTracker;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.CollageKeyFrameAnimatorStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.CollageMaskHelper;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.CollageMaskStageView;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectStageController;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectKeyFrameController;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.xiaoying.sdk.editor.action2.EffectDataUpdateAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectKeyFrameRefreshAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectKeyFrameUpdateAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectScaleRotateAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectStateChangeAction;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;

import xiaoying.engine.clip.QKeyFrameMaskData;

/**
 * Shared base for collage stages. It keeps one key frame controller shared through the stage
 * service, reacts to edit actions from the effect operator, and clamps timeline trims and moves of
 * the current collage effect.
 */
public abstract class BaseCollageStageView<E extends CollageEffect> extends AbsEffectStageView {
    /**
     * Key frame controller taken from the stage service, or created once and stored there, so that
     * later collage stages reuse the same instance and its view.
     */
    protected EffectKeyFrameController scaleRotateOverlay;
    protected RelativeLayout overlayLayout;
    /**
     * True until the first MoveState.Ing step of a drag and reset on MoveState.End, so the model
     * is copied only once per drag.
     */
    private boolean firstDrag = true;
    protected PlayerFakeView playerFakeView;
    /**
     * Copy of the effect model taken at the start of a drag, handed to resizeEffectRange when a
     * video drag ends.
     */
    protected EffectDataModel initialDataModel;
    protected E collageEffect;


    /**
     * Registered with the effect operator in initViews and removed in release, so engine events
     * stop arriving after the stage is released.
     */
    private EngineEventListener engineListener = new CollageEventListener(this);


    public BaseCollageStageView(FragmentActivity context, EditorStage stage) {
        super(context, stage);
    }

    protected abstract void setupViews();

    protected void onEnterExtra() {
    }

    /**
     * Final so that the order is fixed: setupViews runs first so the subclass can set
     * collageEffect and playerFakeView before initOverlayView passes collageEffect to a new
     * controller, and onEnterExtra runs last, after the observer is attached.
     */
    @Override
    public final void initViews() {
        setupViews();
        initOverlayView();
        // The shared controller view is made visible only for the mask and key frame animator
        // stages, and release hides it again for the same stages.
        if (scaleRotateOverlay != null) {
            if (scaleRotateOverlay.getView() != null && isOverlayOrKeyFrameStage()) {
                scaleRotateOverlay.getView().setVisibility(View.VISIBLE);
            }
        }
        if (engineListener != null && getEngineService() != null && getEngineService().getEffectOperator() != null) {
            getEngineService().getEffectOperator().addObserver(engineListener);
        }
        onEnterExtra();
    }

    protected boolean isOverlayOrKeyFrameStage() {
        return this instanceof CollageMaskStageView || this instanceof CollageKeyFrameAnimatorStageView;
    }


    /**
     * Dispatches on the action type, and only the listed action types cause any work.
     */
    final void onEngineEvent(CommandEvent editAction) {
        if (editAction instanceof EffectDataUpdateAction) {
            if (collageEffect != null) {
                onEffectModelChanged(collageEffect.getCurEffectDataModel());
                // The effect flag is set to false and then back to true, so it ends as true.
                collageEffect.updateEffectFlag(false);
                collageEffect.updateEffectFlag(true);
            }
            if (scaleRotateOverlay != null) {
                if (collageEffect != null && collageEffect.getCurEffectDataModel() != null) {
                    scaleRotateOverlay.setInEffectRange(isTimeInEffectRange());
                }
            }
            EffectDataUpdateAction action = (EffectDataUpdateAction) editAction;
            if (action.getUpdatedKeyFrameCollection() != null) {
                refreshKeyFrame(action.getCacheKey(), action.getUpdatedKeyFrameCollection(), action.getIndex(), action.getGroupId());
            }
        } else if (editAction instanceof EffectKeyFrameUpdateAction) {
            // 仅在 normal 模式且不在关键帧动画页面时直接刷新关键帧
            if (editAction.undoType == UndoType.normal && !(getStageService().getLastStageView() instanceof CollageKeyFrameAnimatorStageView)) {
                EffectKeyFrameUpdateAction action = (EffectKeyFrameUpdateAction) editAction;
                updateKeyFrameTrack(action.getCacheKey(), action.getKeyFrameCollection());
                onEffectUpdated();
            } else {
                EffectKeyFrameUpdateAction action = (EffectKeyFrameUpdateAction) editAction;
                refreshKeyFrame(action.getCacheKey(), action.getKeyFrameCollection(), action.getIndex(), action.getGroupId());
            }
        } else if (editAction instanceof EffectKeyFrameRefreshAction) {
            EffectKeyFrameRefreshAction action = (EffectKeyFrameRefreshAction) editAction;
            refreshKeyFrame(action.getCacheKey(), action.getKeyFrameCollection(), action.getIndex(), action.getGroupId());
        } else if (editAction instanceof EffectStateChangeAction) {
            EffectStateChangeAction action = (EffectStateChangeAction) editAction;
            // Only state value 2 is handled. The index is bounds-checked against the group's
            // effect list, and the state is applied only to the current effect, or to any effect
            // when no collage effect is set.
            if (action.getState() == 2) {
                int index = action.getIndex();
                if (getEngineService() != null && getEngineService().getEffectOperator() != null && (index >= 0 && index < getEngineService().getEffectOperator().getEffectList(action.getGroupId()).size())) {
                    if (collageEffect == null || index == collageEffect.effectIndex) {
                        EffectDataModel dataModel = getEngineService().getEffectOperator().getEffectList(action.getGroupId()).get(index);
                        if (dataModel != null && !isMaskStageActive()) {
                            applyScaleState(dataModel.getScaleRotateViewState());
                        }
                    }
                }
            }
        } else if (editAction instanceof EffectScaleRotateAction) {
            EffectScaleRotateAction action = (EffectScaleRotateAction) editAction;
            int index = action.getIndex();
            if (getEngineService() != null && getEngineService().getEffectOperator() != null && (collageEffect == null || index == collageEffect.effectIndex)) {
                EffectDataModel dataModel = getEngineService().getEffectOperator().getEffectList(action.getGroupId()).get(index);
                if (dataModel != null) {
                    // While the mask stage is on top the preview keeps its own state, but
                    // subclasses are still told which model was selected.
                    if (!isMaskStageActive()) {
                        applyScaleState(dataModel.getScaleRotateViewState());
                    }
                    onEffectSelected(dataModel);
                }
            }
        }
    }


    /**
     * Always updates the key frame track first. The preview state and onEffectUpdated follow only
     * for a valid index that matches the current effect, or any index when collageEffect is null.
     */
    private void refreshKeyFrame(String cacheKey, EffectKeyFrameCollection effectKeyFrameCollection, int index, int groupId) {
        updateKeyFrameTrack(cacheKey, effectKeyFrameCollection);
        if ((index >= 0 && index < getEngineService().getEffectOperator().getEffectList(groupId).size())) {
            if (collageEffect == null || index == collageEffect.effectIndex) {
                EffectDataModel dataModel = getEngineService().getEffectOperator().getEffectList(groupId).get(index);
                if (dataModel != null) {
                    // Skipped while the mask stage is the last stage view, so mask editing is not
                    // overwritten by the effect's scale/rotate state.
                    if (!isMaskStageActive()) {
                        applyScaleState(dataModel.getScaleRotateViewState());
                    }
                }
                onEffectUpdated();
            }
        }
    }

    protected int getOverlayDegree() {
        return 100;
    }

    protected void onMaskEvent(String msg, String value) {
    }

    protected void onEffectSelected(EffectDataModel dataModel) {
    }

    protected abstract void releaseViews();

    protected void onEffectUpdated() {

    }

    /**
     * Final so that the shared overlay is hidden before releaseViews tears down subclass views,
     * and the engine observer is removed last.
     */
    @Override
    public final void release() {
        super.release();
        if (scaleRotateOverlay != null) {
            if (scaleRotateOverlay.getView() != null && isOverlayOrKeyFrameStage()) {
                scaleRotateOverlay.getView().setVisibility(View.GONE);
            }
        }
        releaseViews();
        if (engineListener != null && getEngineService() != null && getEngineService().getEffectOperator() != null) {
            getEngineService().getEffectOperator().removeObserver(engineListener);
        }
    }

    @Override
    public void onFocusedKeyFrameChanged(Long oldPoint, Long newPoint, KeyFrameType command) {
        super.onFocusedKeyFrameChanged(oldPoint, newPoint, command);
        if (scaleRotateOverlay != null) {
            // Focus is on only when newPoint is non-null; a null point clears it.
            scaleRotateOverlay.updateKeyFrame(newPoint != null, newPoint);
        }
    }

    protected void onEffectModelChanged(EffectDataModel dataModel) {
    }


    /**
     * Reports the move to analytics, labelled overlay for group 20 and sticker otherwise, then
     * lets the presenter decide and apply the key frame move.
     */
    @Override
    public boolean canMoveTrack(TrackBean baseClip, long src, long dest, KeyFrameType command) {
        String operate = collageEffect.getGroupId() == 20 ? "overlay" : "sticker";
        EditorAnalytics.reportKeyframeMove(String.valueOf(command), operate);
        return collageEffect.applyKeyFrameEdit(baseClip, src, dest, command);
    }


    /**
     * Clamps each drag step and returns the adjusted boundaryInfo to the timeline. The model is
     * changed only on MoveState.End.
     */
    @Override
    public final TimelineRange adjustTrackItem(TrackBean baseClip, TimelineRange boundaryInfo, MoveState dragState, KeyFrameListener.Anchor pressedBorder) {
        if (dragState == MoveState.Ing && firstDrag) {
            firstDrag = false;
            try {
                initialDataModel = collageEffect.getCurEffectDataModel().duplicate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (collageEffect == null) {
            return boundaryInfo;
        }
        EffectDataModel dataModel = collageEffect.getCurEffectDataModel();
        if (dataModel == null) {
            return boundaryInfo;
        }
        VeRange srcRange = new VeRange(dataModel.getSrcRange());
        VeRange destRange = new VeRange(dataModel.getRawSrcRange());

        if (pressedBorder == KeyFrameListener.Anchor.Left) {
            // 头部推尾部不动
            int clipEnd = (int) (baseClip.startTime + baseClip.length);
            int stretchLength;
            int curMposition = srcRange.getLimitValue();
            if (boundaryInfo.outStart > clipEnd - 33) {
                boundaryInfo.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                boundaryInfo.outStart = clipEnd - 33;
            }
            if (boundaryInfo.outStart <= 0) {
                boundaryInfo.outStart = 0;
                boundaryInfo.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
            }

            // For fileType 1 (reported as video) the stretch cannot exceed the source limit minus
            // the raw source position. With a limit of 2500 and a raw position of 0, outStart may
            // not go below 3000 - 2500 = 500.
            if (dataModel.fileType == 1) {
                if (boundaryInfo.newLength >= srcRange.getLimitValue() - destRange.getmPosition() ||
                        boundaryInfo.outStart <= clipEnd - (srcRange.getLimitValue() - destRange.getmPosition())) {
                    boundaryInfo.outStart = clipEnd - (srcRange.getLimitValue() - destRange.getmPosition());
                    boundaryInfo.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                }
            }
            stretchLength = (int) (clipEnd - boundaryInfo.outStart);
            boundaryInfo.newLength = stretchLength;

            if (dataModel.fileType == 1) {
                // The source start moves back by the stretch: a limit of 2500 and a stretch of
                // 2000 give position 500, and innerStart is that position minus the raw position,
                // here 500 when the raw position is 0.
                int finalMposition = (int) (curMposition - stretchLength);
                srcRange.setmPosition(finalMposition);
                srcRange.setmTimeLength((int) boundaryInfo.newLength);

                // 对应的有主轴偏移量
                boundaryInfo.innerStart = srcRange.getmPosition() - destRange.getmPosition();
            }
            long realStart = boundaryInfo.outStart;
            if (collageEffect.getCurEffectDataModel() != null) {
                // Key frames are redrawn against the new start while the left edge moves, because
                // the item's start time changes.
                refreshKeyFrames(realStart, collageEffect.getCurEffectDataModel().getEffectId(), collageEffect.getCurEffectDataModel().keyFrameCollection);
            }
        } else if (pressedBorder == KeyFrameListener.Anchor.Right) {
            // The right edge keeps a minimum length of 33 and, for video, cannot pass the raw
            // source limit minus the current source position.
            if (boundaryInfo.newLength <= 33) {
                boundaryInfo.newLength = 33;
                boundaryInfo.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
            }

            if (dataModel.fileType == 1) {
                if (boundaryInfo.newLength >= destRange.getLimitValue() - srcRange.getmPosition()) {
                    boundaryInfo.newLength = destRange.getLimitValue() - srcRange.getmPosition();
                    boundaryInfo.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                }
                srcRange.setmTimeLength((int) boundaryInfo.newLength);
            }
        } else if (pressedBorder == KeyFrameListener.Anchor.Center) {
            // A centre move stops at time 0 and resets the length to the clip's length, so hitting
            // the start does not shrink the item.
            if (boundaryInfo.outStart <= 0) {
                boundaryInfo.outStart = 0;
                boundaryInfo.newLength = baseClip.length;
                boundaryInfo.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
            }
        }
        // On release the player is paused and the change is reported. Video effects are resized
        // with the drag-start snapshot and new source range, while other types are just moved. The
        // final flag marks a centre move.
        if (dragState == MoveState.End) {
            firstDrag = true;
            if (getPlayerService() != null) {
                getPlayerService().pause();
            }
            reportTrimEvent(pressedBorder, dataModel, boundaryInfo);
            if (dataModel.fileType == 1) {
                collageEffect.resizeEffectRange(collageEffect.getCurEditEffectIndex(),
                        initialDataModel, (int) boundaryInfo.outStart,
                        (int) boundaryInfo.newLength, srcRange, pressedBorder == KeyFrameListener.Anchor.Center);
            } else {
                collageEffect.moveEffect(collageEffect.getCurEditEffectIndex(), (int) boundaryInfo.outStart,
                        (int) boundaryInfo.newLength, pressedBorder == KeyFrameListener.Anchor.Center);
            }
        }
        return boundaryInfo;
    }

    private boolean isMaskStageActive() {
        return getStageService().getLastStageView() instanceof CollageMaskStageView;
    }

    /**
     * Nothing is reported when the new start and length equal the stored destination range, e.g.
     * position 1000 and length 2000 before and after. File type 1 is labelled video, 2 gif, and
     * any other value pic.
     */
    private void reportTrimEvent(KeyFrameListener.Anchor border, EffectDataModel dataModel, TimelineRange boundaryInfo) {
        if (dataModel.getDestRange() == null) {
            return;
        }
        if (dataModel.getDestRange().getmPosition() == boundaryInfo.outStart && dataModel.getDestRange().getmTimeLength() == boundaryInfo.newLength) {
            return;
        }
        boolean isSticker = collageEffect.isSticker;
        if (border == KeyFrameListener.Anchor.Left) {
            CollageEventTracker.reportDurationAdjust("left_bar", dataModel.fileType == 1 ? "video" : dataModel.fileType == 2 ? "gif" : "pic", isSticker);
        } else if (border == KeyFrameListener.Anchor.Right) {
            CollageEventTracker.reportDurationAdjust("right_bar", dataModel.fileType == 1 ? "video" : dataModel.fileType == 2 ? "gif" : "pic", isSticker);
        } else if (border == KeyFrameListener.Anchor.Center) {
            CollageEventTracker.reportTimelineMove(dataModel.fileType == 1 ? "video" : dataModel.fileType == 2 ? "gif" : "pic", isSticker);
        }
    }


    /**
     * Same check as isTimeInEffectRange, but uses contains2 on the destination range.
     */
    protected final boolean isCurrentTimeInRange() {
        if (collageEffect != null && collageEffect.getCurEffectDataModel() != null &&
                collageEffect.getCurEffectDataModel().getDestRange() != null) {
            return collageEffect.getCurEffectDataModel().getDestRange().contains2(getPlayerService().getPlayerCurrentTime());
        }
        return false;
    }


    /**
     * Reuses the stage service's controller when one exists and takes its view. Otherwise it
     * builds a controller whose callbacks read the live collage effect, player time and preview,
     * adds its view to the root layout and registers it with the stage service. In both cases the
     * in-range flag is refreshed.
     */
    private void initOverlayView() {
        scaleRotateOverlay = getStageService().getEffectStage();
        if (scaleRotateOverlay == null) {
            scaleRotateOverlay = new EffectKeyFrameController(collageEffect, new EffectStageController() {
                @Override
                public EffectDataModel getCurEffectDataModel() {
                    return collageEffect.getCurEffectDataModel();
                }

                @Override
                public boolean isKeyFrameSelected() {
                    return getStageService().getLastStageView() instanceof CollageMaskStageView;
                }

                @Override
                public ScaleRotateViewState getScaleRotateState() {
                    if (playerFakeView != null && playerFakeView.getScaleRotateView() != null) {
                        return playerFakeView.getScaleRotateView().getScaleViewState();
                    }
                    return null;
                }

                @Override
                public int getCurTime() {
                    return getPlayerService().getPlayerCurrentTime();
                }

                @Override
                public void resetStage() {
                    getHoverService().setContainerHeight(DpConverter.dpToPixel(230.0f));
                }

                @Override
                public PlayerFakeView getPlayerFakeView() {
                    return playerFakeView;
                }

                @Override
                public QKeyFrameMaskData.Value getMaskKeyFrameValue(boolean useDefault, boolean keepRotation) {
                    // With useDefault, the default mask is returned, taking the current rotation
                    // when keepRotation is true and a value exists. Otherwise the value at the
                    // current time is used, falling back to the default.
                    if (useDefault) {
                        QKeyFrameMaskData.Value value = CollageMaskHelper.getDefaultMaskValue(collageEffect.getCurrentQEffect());
                        QKeyFrameMaskData.Value curValue = collageEffect.getMaskValueAt(getCurTime());
                        if (curValue != null) {
                            if (keepRotation) {
                                value.rotation = curValue.rotation;
                            }
                        }
                        return value;
                    } else {
                        QKeyFrameMaskData.Value value = collageEffect.getMaskValueAt(getCurTime());
                        if (value == null) {
                            value = CollageMaskHelper.getDefaultMaskValue(collageEffect.getCurrentQEffect());
                        }
                        return value;
                    }
                }

                @Override
                public void reportKeyFrameEvent(String eventType, String eventValue) {
                    onMaskEvent(eventType, eventValue);
                }
            });
            overlayLayout = scaleRotateOverlay.createView(AppContextUtils.getAppContext());
            // across the window, its button (centred) just above the stage bar as the clip's key frame button
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.editor_stage_normal_height) + DpConverter.dpToPixel(3f);
            getRootContentLayout().addView(overlayLayout, params);
            getStageService().setEffectStage(scaleRotateOverlay);
        } else {
            overlayLayout = scaleRotateOverlay.getView();
        }
        scaleRotateOverlay.setInEffectRange(isTimeInEffectRange());
    }

    /**
     * False when there is no current model, destination range or player.
     */
    protected final boolean isTimeInEffectRange() {
        if (collageEffect != null && collageEffect.getCurEffectDataModel() != null &&
                collageEffect.getCurEffectDataModel().getDestRange() != null) {
            VeRange curRange = collageEffect.getCurEffectDataModel().getDestRange();
            PlayerView player = getPlayerService();
            if (player != null) {
                return curRange.contains(player.getPlayerCurrentTime());
            }
        }
        return false;
    }

    /**
     * The preview only takes the state while the player time lies inside the effect's destination
     * range, but the overlay is always told the current time so it can update its key frame
     * display.
     */
    protected void applyScaleState(ScaleRotateViewState state) {
        if (playerFakeView != null && isTimeInEffectRange()) {
            playerFakeView.updateScaleRotateState(state);
        }
        if (scaleRotateOverlay != null) {
            int curTime = getPlayerService().getPlayerCurrentTime();
            scaleRotateOverlay.onTimeChanged(curTime);
        }
    }

}
