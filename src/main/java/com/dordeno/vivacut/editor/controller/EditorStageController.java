/*
 * Keeps a stack of editing stages as children of one RelativeLayout: a level indicator first, the
 * base stage second, and each further stage added on top, so the last child is the stage the user
 * sees. Pushing a stage hides the one below and raises the indicator level. Popping or clearing
 * destroys the top stages and shows the one beneath, and popping back to the base refreshes the
 * timeline. Timeline events, activity lifecycle calls and media picked in the gallery are routed
 * to the top stage. Media is held back on a background thread until the engine reports the project
 * ready. Stage views reach the host's services through an adapter that yields null once the host
 * is gone.
 */
package com.dordeno.vivacut.editor.controller;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.feedback.ClickFeedback;
import com.dordeno.mobile.component.utils.rx.RetryWithDelay;
import com.dordeno.mobile.component.utils.rx.ViewClickHelper;
import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.MusicBean;
import com.dordeno.mobile.supertimeline.bean.SegmentBean;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.mobile.supertimeline.callback2.MusicDragListener;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.ControllerType;
import com.dordeno.vivacut.editor.common.EditorAnimConfig;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.base.BaseEditorController;
import com.dordeno.vivacut.editor.controller.listener.EmptyEditorListener;
import com.dordeno.vivacut.editor.controller.listener.IndexListener;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.vivacut.editor.controller.service.TemplateHost;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.stage.EditorStageHost;
import com.dordeno.vivacut.editor.stage.StageAnalytics;
import com.dordeno.vivacut.editor.stage.StageIndicator;
import com.dordeno.vivacut.editor.stage.TimelineCallback;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.clipedit.keyframe.ClipKeyFrameHelper;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectKeyFrameController;
import com.dordeno.vivacut.editor.stage.toolbar.StageViewFactory;
import com.dordeno.vivacut.editor.stage.params.EditorStageParams;
import com.dordeno.vivacut.editor.stage.preview.PreviewStageView;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.watermak.WaterMarkView;
import com.dordeno.vivacut.editor.widget.transform.TransformFakeView;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.xiaoying.common.LogUtils;

import java.util.List;

/**
 * Acts as its own StageHost: the constructor registers this object through setModel, and the
 * adapter below hands stage views getModel() as their stage service, so stages call back into the
 * push, pop and lookup methods here.
 */
public class EditorStageController extends BaseEditorController<LayoutHost, StageHost> implements StageHost {

    /**
     * Built with this controller and registered in onPreInit as a template listener of the mode
     * service.
     */
    private IndexListener modeListener = new StageIndexListener(this);

    /**
     * Created on the first call to getStageManager and reused after that.
     */
    private StageTimelineListener stageCallback;
    /**
     * The three slots here hold one reference each, set and read through the StageHost setters and
     * getters; each is null until its setter runs, and each set replaces the previous value.
     */
    private EffectKeyFrameController effectCallback;
    private ClipKeyFrameHelper keyFrameCallback;
    private TransformFakeView transformFakeView;
    private RelativeLayout stageContainer;
    /**
     * First child added to stageContainer; its id anchors every stage's layout params and its
     * level counts the stages above the base.
     */
    private StageIndicator stageIndicator;

    /**
     * Loaded in onPreInit and played on the whole container by hideStageLayout and
     * resetStageLayout.
     */
    private Animation slideOutAnimation;
    private Animation slideInAnimation;

    public EditorStageController(Context context, ControllerType controllerType, LayoutHost generator) {
        super(context, controllerType, generator);
        setModel(this);
    }

    /**
     * Routes timeline callbacks to the stage on top of the stack. Range adjustments go only to a
     * non-base top stage and otherwise return the range unchanged; every other event goes to the
     * top stage, base included, and is dropped when there is none.
     */
    private class StageTimelineListener implements TimelineCallback {
        @Override
        public TimelineRange resolveTrackState(TrackBean track, TimelineRange range, MoveState state, KeyFrameListener.Anchor anchor) {
            AbstractStageView topStage = getTopNonBaseStageView();
            return topStage != null ? topStage.adjustTrackItem(track, range, state, anchor) : range;
        }

        @Override
        public TimelineRange resolveClipState(MusicBean clip, TimelineRange range, MoveState isMovePlayhead, MusicDragListener.Anchor anchor) {
            AbstractStageView topStage = getTopNonBaseStageView();
            return topStage != null ? topStage.adjustClipItem(clip, range, isMovePlayhead, anchor) : range;
        }

        @Override
        public void onStartTrackingTouch() {
            getHost().getPlayerService().startTouchSeek();
        }

        @Override
        public void onSeekTo(long playTime, boolean isSeek) {
            if (isSeek) {
                // Only a user seek moves the player. The cast keeps the low 32 bits of the
                // long time, so values above Integer.MAX_VALUE wrap.
                getHost().getPlayerService().touchSeekTo((int) playTime);
            }
            // The stage hears every time change, whether it came from a user seek or not.
            AbstractStageView activeView = getLastStageView();
            if (activeView != null) {
                activeView.onTimeChanged(playTime, isSeek);
            }
        }

        @Override
        public void onStopTrackingTouch() {
            // The play button is hidden before the stage hears that the touch ended, and even when
            // no stage is present.
            getHost().getPlayerService().hidePlayButton();
            AbstractStageView activeView = getLastStageView();
            if (activeView != null) {
                activeView.onStopTrackingTouch();
            }
        }

        @Override
        public void onTimelineRefresh() {
            // A timeline refresh reaches the top stage as onStart.
            AbstractStageView activeStageView = getLastStageView();
            if (activeStageView != null) {
                activeStageView.onStart();
            }
        }

        @Override
        public void onFocusedKeyFrameChanged(Long oldPoint, Long newPoint, KeyFrameType type) {
            AbstractStageView activeStageView = getLastStageView();
            if (activeStageView != null) {
                activeStageView.onFocusedKeyFrameChanged(oldPoint, newPoint, type);
            }
        }

        @Override
        public void onKeyFramesUpdated(TrackBean clipBean, List<KeyFrameBean> frameBeans) {
            AbstractStageView activeStageView = getLastStageView();
            if (activeStageView != null) {
                activeStageView.onKeyFramesUpdated(clipBean, frameBeans);
            }
        }

        @Override
        public void onFocusedClipKeyFrameChanged(Long oldPoint, Long newPoint) {
            AbstractStageView activeStageView = getLastStageView();
            if (activeStageView != null) {
                activeStageView.onFocusedClipKeyFrameChanged(oldPoint, newPoint);
            }
        }

        @Override
        public void onKeyFramesSelected(ClipBean clipBean, List<Long> times) {
            AbstractStageView activeStageView = getLastStageView();
            if (activeStageView != null) {
                activeStageView.onKeyFramesSelected(clipBean, times);
            }
        }

        @Override
        public boolean canResizeClip(ClipBean clipBean, long startDiff, long endDiff) {
            // Equal start and end deltas, such as 0 and 0, refuse the resize at once without
            // touching the preference.
            if (startDiff == endDiff) return false;
            // The first resize or move drag clears the key-frame tip flag, which defaults to true;
            // reading it first means later drags only read and never write.
            if (EditorPreferences.getInstance().getBoolean("show_long_click_key_frame_tip_view", true)) {
                EditorPreferences.getInstance().setBoolean("show_long_click_key_frame_tip_view", false);
            }
            // With no stage on top, the resize is refused.
            AbstractStageView activeStageView = getLastStageView();
            return activeStageView != null && activeStageView.canResizeClip(clipBean, startDiff, endDiff);
        }

        @Override
        public void onClipResized(ClipBean clipBean, long startTime, long endTime) {
            AbstractStageView activeStageView = getLastStageView();
            if (activeStageView != null) {
                activeStageView.onClipResized(clipBean, startTime, endTime);
            }
        }

        @Override
        public void onSegmentSelected(TrackBean trackBean, SegmentBean segmentBean) {
            AbstractStageView activeStageView = getLastStageView();
            if (activeStageView != null) {
                activeStageView.onSegmentSelected(trackBean, segmentBean);
            }
        }

        @Override
        public void onSegmentChanged(SegmentBean segmentBean, SegmentBean newSegmentBean) {
            AbstractStageView activeStageView = getLastStageView();
            if (activeStageView != null) {
                activeStageView.onSegmentChanged(segmentBean, newSegmentBean);
            }
        }

        @Override
        public boolean canMoveTrack(TrackBean trackBean, long startDiff, long endDiff, KeyFrameType dragType) {
            // Same tip-flag step as canResizeClip, but with no shortcut for equal deltas; the top
            // stage alone decides, and the answer is false when there is none.
            if (EditorPreferences.getInstance().getBoolean("show_long_click_key_frame_tip_view", true)) {
                EditorPreferences.getInstance().setBoolean("show_long_click_key_frame_tip_view", false);
            }
            AbstractStageView activeStageView = getLastStageView();
            return activeStageView != null && activeStageView.canMoveTrack(trackBean, startDiff, endDiff, dragType);
        }
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        getHost().getModeService().addTemplateListener(modeListener);

        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_slide_in_from_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_slide_out_to_bottom);

        stageContainer = getHost().getLayout();
        initStageViews(context);
        // Each board close clears every stage above the base through hideStages.
        getHost().getEngineService().addEngineListener(new EmptyEditorListener() {

            @Override
            public void onBoardClosed() {
                super.onBoardClosed();
                hideStages();
            }
        });
    }

    /**
     * Shows the stage layout when called with a count of 0 and hides it with a count of 1; any
     * other count leaves the visibility as it is, so going from 1 to 2 templates keeps it hidden.
     */
    final void toggleStageView(int templateCount) {
        if (templateCount == 0) {
            resetStageLayout();
        } else if (templateCount == 1) {
            hideStageLayout();
        }
    }

    /**
     * Gives stage views the host's services. Each getter reads getHost() on every call and yields
     * null once the host is gone, which isServiceReady checks before a stage is attached.
     */
    private class StageServiceAdapter implements EditorStageHost {

        @Override
        public ViewCallbacks getHoverService() {
            return getHost() != null ? getHost().getHoverService() : null;
        }

        @Override
        public EngineHost getEngineService() {
            return getHost() != null ? getHost().getEngineService() : null;
        }

        @Override
        public TimelineHost getBoardService() {
            return getHost() != null ? getHost().getBoardService() : null;
        }

        @Override
        public PlayerView getPlayerService() {
            return getHost() != null ? getHost().getPlayerService() : null;
        }

        @Override
        public StageHost getStageService() {
            return getModel();
        }

        @Override
        public RelativeLayout getRootContentLayout() {
            return getHost() != null ? getHost().getRootContentLayout() : null;
        }

        @Override
        public TemplateHost getModeService() {
            return getHost() != null ? getHost().getModeService() : null;
        }
    }

    /**
     * The indicator must go in first, so that it is child 0 and has an id before
     * createStageLayoutParams anchors the base stage to it; the base then becomes child 1, and
     * removeUpperStages keeps that pair.
     */
    private void initStageViews(Context context) {
        addStageIndicator(context);
        addClipItem(EditorStage.BASE);
    }

    private void addStageIndicator(Context context) {
        stageIndicator = new StageIndicator(context);
        ViewClickHelper.bindClick(new StageViewConsumer(this), stageIndicator);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // View.generateViewId exists from API 17 on, so older devices use a fixed resource id; the
        // start margin follows layout direction where that is supported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            stageIndicator.setId(View.generateViewId());
            lp.setMarginStart(DimenUtils.dpToPixel(5.0f));
        } else {
            stageIndicator.setId(R.id.editor_indicator_view);
            lp.leftMargin = DimenUtils.dpToPixel(5.0f);
        }
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        // Starts hidden; the code here changes only its level, through levelUp, levelDown and
        // setLevel.
        stageIndicator.setVisibility(View.GONE);
        stageContainer.addView(stageIndicator, lp);
    }

    /**
     * Back from the indicator: the top stage may consume it by returning true from
     * onBackPressed(false), otherwise the top is popped, and popStage itself refuses to remove the
     * base. The analytics event is sent in every case.
     */
    final void onIconClick(View view) {
        ClickFeedback.perform(view);
        if (getLastStageView() == null || !getLastStageView().onBackPressed(false)) {
            popStage();
        }
        StageAnalytics.trackToolsBack("icon");
    }

    /**
     * The top of the stack is the last child; the result is null when the container is empty or
     * the last child is not a stage view.
     */
    @Override
    public AbstractStageView getLastStageView() {
        int childCount = stageContainer.getChildCount();
        if (childCount > 0) {
            View lastChild = stageContainer.getChildAt(childCount - 1);
            if (lastChild instanceof AbstractStageView) {
                return (AbstractStageView) lastChild;
            }
        }
        return null;
    }

    /**
     * With more than two children, index 2 is the first stage above the indicator (0) and the base
     * (1): for children indicator, base, A, B it returns A, not B. With two or fewer children it
     * falls back to the top child.
     */
    @Override
    public AbstractStageView getCurrentStageView() {
        if (stageContainer.getChildCount() > 2) {
            View child = stageContainer.getChildAt(2);
            return child instanceof AbstractStageView ? (AbstractStageView) child : null;
        }
        return getLastStageView();
    }

    /**
     * Like getLastStageView, but also null when the top stage is the base, so range adjustments
     * during drags apply only inside an opened stage.
     */
    private AbstractStageView getTopNonBaseStageView() {
        int childCount = stageContainer.getChildCount();
        if (childCount > 0) {
            View lastChild = stageContainer.getChildAt(childCount - 1);
            if (lastChild instanceof AbstractStageView) {
                AbstractStageView lastStage = (AbstractStageView) lastChild;
                if (lastStage.getStage() != EditorStage.BASE) {
                    return lastStage;
                }
            }
        }
        return null;
    }

    /**
     * Returns true when the key was handled. The top stage first gets onBackPressed(true), and a
     * true result consumes the key. Otherwise a non-base top stage is popped, unless the press
     * comes too soon after the last one; that press is swallowed (true) without popping. With only
     * the base, or no stage, the result is false, so the caller handles Back.
     */
    public boolean handleBackPress() {
        AbstractStageView lastStage = getLastStageView();
        boolean isLocked = lastStage != null && lastStage.onBackPressed(true);
        if (!isLocked && lastStage != null) {
            if (lastStage.getStage() != EditorStage.BASE) {
                if (EditorUtils.isRapidClick()) {
                    return true;
                }
                StageAnalytics.trackToolsBack("system_back");
                return popStage();
            }
        }
        return isLocked;
    }

    @Override
    public void addClipItem(EditorStage stage) {
        attachStageView(stage, null);
    }

    /**
     * Pushes a new stage on top. It returns early and changes nothing when the host or activity is
     * gone or finishing. Once past those checks, the guides are hidden and the player state is
     * updated even if no view was created or attached.
     */
    @Override
    public void attachStageView(EditorStage stage, EditorStageParams params) {
        if (getHost() == null) return;
        FragmentActivity activity = getHost().getHostActivity();
        if (activity == null || activity.isFinishing()) return;
        if (stage != EditorStage.BASE) {
            // Non-base stages are pushed only when the engine reports the project as ready;
            // otherwise the call does nothing beyond this point.
            if (!getHost().getEngineService().isProjectReady()) return;
        }
        // Recorded as soon as the request passes the checks, before the view is created or
        // accepted.
        EditorAnimConfig.currentStage = stage;
        AbstractStageView view = StageViewFactory.createStageView(activity, stage);
        if (view != null) {
            StageServiceAdapter stageMode = new StageServiceAdapter();
            // All five checked services must be present; if any is missing, nothing is hidden and
            // nothing is added.
            if (isServiceReady(stageMode)) {
                AbstractStageView lastStage = getLastStageView();
                // The stage being covered is hidden and told that the user left it, before the new
                // one attaches. popStage reverses both steps when it pops.
                if (lastStage != null) {
                    lastStage.setStageVisibility(View.INVISIBLE);
                    lastStage.onUserLeaveHint();
                }

                // The view joins the container only if attachStage accepts the services and
                // params. A rejected view is never added, so the top stage stays the previous one,
                // which is shown again.
                if (view.attachStage(stageMode, params)) {
                    // Only stages above the base raise the indicator level, which matches the
                    // levelDown in popStage.
                    if (stage != EditorStage.BASE) {
                        stageIndicator.levelUp();
                    }
                    // Full-size params placed after the indicator; adding the view last makes it
                    // the new top.
                    RelativeLayout.LayoutParams lp = createStageLayoutParams();
                    stageContainer.addView(view, lp);
                    view.refreshContentAnimation(false);
                } else if (lastStage != null) {
                    lastStage.setStageVisibility(View.VISIBLE);
                    lastStage.onUserInteraction();
                }
            }
        }
        getHost().getHoverService().hideRatioAndMaskGuides();
        updatePlayerState();
    }

    /**
     * Opens a stage as a child inside the current top stage instead of pushing it onto the stack,
     * so the indicator level, the visibility of other stages and the recorded current stage stay
     * untouched. Nothing happens when there is no top stage, the view cannot be created, services
     * are missing or attachStage rejects it.
     */
    @Override
    public void attachClipView(EditorStage stage, RelativeLayout.LayoutParams lp,
                               EditorStageParams param, boolean isResetPlayer) {
        FragmentActivity activity = getHost().getHostActivity();
        if (activity == null || activity.isFinishing()) return;
        AbstractStageView lastStage = getLastStageView();
        if (lastStage != null) {
            AbstractStageView stageView = StageViewFactory.createStageView(activity, stage);
            if (stageView != null) {
                StageServiceAdapter stageMode = new StageServiceAdapter();
                if (isServiceReady(stageMode) && stageView.attachStage(stageMode, param)) {
                    lastStage.attachChild(stageView, lp, isResetPlayer);
                }
            }
        }
    }

    /**
     * True only when the board, engine, hover, player and stage services are all non-null.
     */
    private boolean isServiceReady(StageServiceAdapter modeService) {
        return modeService.getBoardService() != null && modeService.getEngineService() != null
                && modeService.getHoverService() != null && modeService.getPlayerService() != null
                && modeService.getStageService() != null;
    }

    /**
     * Replaces every stage above the base with the requested one. A top stage that returns true
     * from onBackPressed(false) blocks the switch entirely. With no top stage the refresh flag
     * stays true.
     */
    @Override
    public void detachStageView(EditorStage stage, EditorStageParams param) {
        boolean isRefreshTimeline = true;
        AbstractStageView view = getLastStageView();
        if (view != null) {
            if (view.onBackPressed(false)) {
                return;
            }
            // For example, leaving EFFECT_FX for EFFECT_SUBTITLE gives false and leaving EFFECT_FX
            // for EFFECT_MUSIC gives true; leaving the base for any stage gives true, since the
            // base is not EFFECT_MUSIC.
            EditorStage lastStage = view.getStage();
            // Switching between effect stages (or music to music) keeps the timeline as it is
            isRefreshTimeline = lastStage == EditorStage.EFFECT_COLLAGE || lastStage == EditorStage.EFFECT_SUBTITLE || lastStage == EditorStage.EFFECT_FX || lastStage == EditorStage.SOUND_EFFECT ?
                    !(stage == EditorStage.EFFECT_COLLAGE || stage == EditorStage.EFFECT_SUBTITLE || stage == EditorStage.EFFECT_FX || stage == EditorStage.SOUND_EFFECT)
                    : (lastStage != EditorStage.EFFECT_MUSIC || stage != EditorStage.EFFECT_MUSIC);
        }
        // Upper stages are torn down without the base's content animation, and the timeline
        // refresh only happens if stages above the base existed; the player is paused after the
        // new stage attaches.
        removeUpperStages(false, isRefreshTimeline);
        attachStageView(stage, param);
        getHost().getPlayerService().pause();
        getHost().getHoverService().hideRatioAndMaskGuides();
    }

    /**
     * Removes the top stage and returns true. It returns false when the host is gone, the
     * container is empty, the top child is not a stage view or the top is the base, so the base
     * can never be popped. Steps run in reverse of attachStageView: level down, leave hint,
     * destroy, remove, then show the stage beneath.
     */
    @Override
    public boolean popStage() {
        if (getHost() == null) return false;
        getHost().getHoverService().hideRatioAndMaskGuides();
        int childCount = stageContainer.getChildCount();
        if (childCount > 0) {
            View lastChild = stageContainer.getChildAt(childCount - 1);
            if (lastChild instanceof AbstractStageView) {
                AbstractStageView clipEditView = (AbstractStageView) lastChild;
                if (clipEditView.getStage() == EditorStage.BASE) {
                    return false;
                }
                stageIndicator.levelDown();

                clipEditView.onUserLeaveHint();
                clipEditView.destroyStage();
                stageContainer.removeView(lastChild);

                AbstractStageView lastStageView = getLastStageView();
                if (lastStageView != null) {
                    lastStageView.setStageVisibility(View.VISIBLE);
                    lastStageView.onUserInteraction();
                    EditorAnimConfig.currentStage = lastStageView.getStage();
                }
                // Returning to the base refreshes the timeline, and the zoom guide is shown only
                // when no template is open.
                if (lastStageView != null && lastStageView.getStage() == EditorStage.BASE) {
                    getHost().getBoardService().refreshTimeline();
                    // the closed stage's item is let go, as a scroll at the base stage does
                    getHost().getBoardService().getTimelineService().clearSelection();
                    if (getHost().getModeService().getTemplateCount() == 0) {
                        getHost().getHoverService().showZoomGuide();
                    }
                }

                // childCount still holds the count from before removal, so childCount - 2 is the
                // index of the stage just revealed: with four children, index 3 was removed and
                // index 2 is now on top. With one child the index is -1, getChildAt returns null,
                // and the block is skipped.
                int secondLastIndex = childCount - 2;
                View view = stageContainer.getChildAt(secondLastIndex);
                if (view instanceof AbstractStageView) {
                    AbstractStageView clipEffectView = (AbstractStageView) view;
                    clipEffectView.refreshContentAnimation(true);
                    clipEffectView.onPause();
                }
                updatePlayerState();
                return true;
            }
        }
        return false;
    }

    /**
     * Scans from the bottom and returns the first PreviewStageView, which need not be on top; the
     * result is null when there is none.
     */
    @Override
    public AbstractStageView getActiveStageView() {
        int count = stageContainer.getChildCount();
        if (count == 0) return null;
        for (int i = 0; i < count; i++) {
            View view = stageContainer.getChildAt(i);
            if (view instanceof PreviewStageView) {
                return (AbstractStageView) view;
            }
        }
        return null;
    }


    @Override
    public void hideStages() {
        AbstractStageView lastStage = getLastStageView();
        if (lastStage != null && lastStage.onBackPressed(false)) return;
        removeUpperStages(true, true);
        // the closed stages' item is let go, as Back to the base stage does (the board is gone by onDataReady)
        if (getHost().getBoardService() != null) {
            getHost().getBoardService().getTimelineService().clearSelection();
        }
    }

    /**
     * Destroys every stage at index 2 and above, working from the top down so that removing a
     * child never shifts the indices still to visit; non-stage views at those indices stay. With
     * two children or fewer nothing is removed and nothing is refreshed, but the player state is
     * still updated.
     */
    private void removeUpperStages(boolean isNeedToAnimate, boolean isRefreshTimeline) {
        int childCount = stageContainer.getChildCount();
        // The first two children (indicator and base stage) are kept
        if (childCount > 2) {
            for (int i = childCount - 1; i > 1; i--) {
                View view = stageContainer.getChildAt(i);
                if (view instanceof AbstractStageView) {
                    AbstractStageView stageView = (AbstractStageView) view;
                    stageView.onUserLeaveHint();
                    stageView.destroyStage();
                    stageContainer.removeView(view);
                }
            }
            // No stage is left above the base, so the level returns to 0 in one step rather than
            // one levelDown per stage.
            stageIndicator.setLevel(0);

            AbstractStageView lastStageView = getLastStageView();
            if (lastStageView != null) {
                lastStageView.setStageVisibility(View.VISIBLE);
                EditorAnimConfig.currentStage = lastStageView.getStage();
            }

            // The base replays its content animation only when the caller asks for it, as
            // hideStages does and detachStageView does not.
            if (isNeedToAnimate && lastStageView != null && EditorStage.BASE == lastStageView.getStage()) {
                lastStageView.refreshContentAnimation(true);
            }
            if (isRefreshTimeline) {
                getHost().getBoardService().refreshTimeline();
            }
        }
        updatePlayerState();
    }

    /**
     * Acts only when the watermark should be shown: a preview stage on top then disables the seek
     * bar, and any other top stage resets the player.
     */
    private void updatePlayerState() {
        if (!WaterMarkView.shouldShowWatermark()) {
            return;
        }

        if (getLastStageView() instanceof PreviewStageView) {
            getHost().getPlayerService().disableSeekBar();
        } else {
            getHost().getPlayerService().resetPlayer();
        }
    }


    /**
     * Every stage fills the container from the end of the indicator onward; END_OF follows layout
     * direction on API 17 and later, and RIGHT_OF is used before that.
     */
    private RelativeLayout.LayoutParams createStageLayoutParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lp.addRule(RelativeLayout.END_OF, stageIndicator.getId());
        } else {
            lp.addRule(RelativeLayout.RIGHT_OF, stageIndicator.getId());
        }
        return lp;
    }

    /**
     * Delivers one picked file to the top stage. The source and map run on the io scheduler. After
     * an error, retryWhen resubscribes under the RetryWithDelay policy, so the file is emitted
     * again. The result switches to the main thread before any view is touched.
     */
    public void dispatchSingleFile(MediaMissionModel model, int index) {
        LogUtils.e("EditorStageController", "onSingleFileBack:dispatch file...");
        Observable.<MediaMissionModel>create(new StageMissionSubscriber(model))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new StageMissionMapper(this))
                .retryWhen(new RetryWithDelay(15, 100))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<MediaMissionModel>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        // The subscription is held in the inherited compositeDisposable.
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(MediaMissionModel mediaModel) {
                        // The top stage is read at delivery time, so it may differ from the stage
                        // that was open when the file was picked; with no stage the file is
                        // dropped.
                        AbstractStageView lastStageView = getLastStageView();
                        if (lastStageView != null) {
                            lastStageView.onMediaAction(mediaModel, index, 20);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors are only logged, including a not-ready failure that outlasts the
                        // retries.
                        LogUtils.e("EditorStageController", "onSingleFileBack:dispatch failed " + throwable);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Emits one value and leaves the emitter open, without calling onComplete.
     */
    static void emitMission(MediaMissionModel model, io.reactivex.ObservableEmitter emitter) {
        emitter.onNext(model);
    }

    /**
     * List counterpart of emitMission; the raw types let it carry any list.
     */
    static void emitMissionList(List list, io.reactivex.ObservableEmitter emitter) {
        emitter.onNext(list);
    }

    /**
     * Throwing while the engine is busy turns "not ready yet" into an error, so the RetryWithDelay
     * step that follows can run the check again. If the retries run out, the error reaches
     * onError, which logs it, and the files are dropped.
     */
    MediaMissionModel requireProjectReady(MediaMissionModel model) {
        if (!getHost().getEngineService().isProjectReady()) {
            throw new RuntimeException("Project not ready,please retry!");
        }
        return model;
    }

    /**
     * List form of the readiness check, with the same throw-then-retry behaviour.
     */
    List requireProjectReadyList(List models) {
        if (!getHost().getEngineService().isProjectReady()) {
            throw new RuntimeException("Project not ready,please retry!");
        }
        return models;
    }

    /**
     * Same pipeline as dispatchSingleFile for a list of files; the result goes to the top stage's
     * onMediaSelected with the caller's index.
     */
    public void dispatchFiles(List<MediaMissionModel> medias, int index) {
        Observable.<List<MediaMissionModel>>create(new StageListSubscriber(medias))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new StageListMapper(this))
                .retryWhen(new RetryWithDelay(15, 100))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<List<MediaMissionModel>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(List<MediaMissionModel> mediaModel) {
                        AbstractStageView child = getLastStageView();
                        if (child != null) {
                            child.onMediaSelected(mediaModel, index);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.e("EditorStageController", "dispatchFiles: dispatch failed " + throwable);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    @Override
    public void onDataReady() {
        hideStages();
    }

    /**
     * Lifecycle calls reach only the top stage; stages below it are not told. The finishing flag
     * lets the stage choose how much to release.
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
        boolean isFinishing = getHost().getHostActivity().isFinishing();
        AbstractStageView lastStageView = getLastStageView();
        if (lastStageView != null) {
            lastStageView.releaseOptionally(isFinishing);
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        AbstractStageView lastStageView = getLastStageView();
        if (lastStageView != null) {
            lastStageView.onActivityResume();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        AbstractStageView lastStageView = getLastStageView();
        if (lastStageView != null) {
            lastStageView.onActivityDestroy();
        }
    }

    /**
     * Shows the container with the slide-in animation. It does nothing before onPreInit assigns
     * the container or while the container is already visible, so repeated calls do not restart
     * the animation; clearAnimation cancels a slide-out still running.
     */
    @Override
    public void resetStageLayout() {
        if (stageContainer == null) {
            return;
        }
        if (stageContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        stageContainer.clearAnimation();
        stageContainer.setVisibility(View.VISIBLE);
        stageContainer.startAnimation(slideInAnimation);
        getHost().getHoverService().hideRatioAndMaskGuides();
    }

    /**
     * Mirror of resetStageLayout: it returns early when the container is already not visible, and
     * the slide-out starts before the view is set GONE.
     */
    @Override
    public void hideStageLayout() {
        if (stageContainer == null) {
            return;
        }
        if (stageContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        stageContainer.clearAnimation();
        stageContainer.startAnimation(slideOutAnimation);
        stageContainer.setVisibility(View.GONE);
        getHost().getHoverService().hideRatioAndMaskGuides();
    }

    /**
     * Creates the listener on first use and returns the same instance afterwards.
     */
    @Override
    public TimelineCallback getStageManager() {
        if (stageCallback == null) {
            stageCallback = new StageTimelineListener();
        }
        return stageCallback;
    }

    @Override
    public EffectKeyFrameController getEffectStage() {
        return effectCallback;
    }

    @Override
    public void setEffectStage(EffectKeyFrameController callback) {
        this.effectCallback = callback;
    }

    @Override
    public void setKeyframeStage(ClipKeyFrameHelper callback) {
        this.keyFrameCallback = callback;
    }

    @Override
    public ClipKeyFrameHelper getKeyframeStage() {
        return keyFrameCallback;
    }

    @Override
    public void setTransformView(TransformFakeView view) {
        this.transformFakeView = view;
    }

    @Override
    public TransformFakeView getTransformView() {
        return transformFakeView;
    }

    /**
     * Forwards the clip insert to the top stage; it is dropped when there is none.
     */
    @Override
    public void addStageItem(ClipBean clip, final int trackIndex, int clipIndex) {
        AbstractStageView activeView = getLastStageView();
        if (activeView != null) {
            activeView.addClip(clip, trackIndex, clipIndex);
        }
    }

    /**
     * Forwards onRefresh to the top stage only.
     */
    @Override
    public void refreshStage() {
        AbstractStageView lastStageView = getLastStageView();
        if (lastStageView != null) {
            lastStageView.onRefresh();
        }
    }

    /**
     * Sends the touch point to the first preview stage in the container, as found by
     * getActiveStageView, even when another stage is on top.
     */
    @Override
    public void dispatchClick(android.graphics.Point point) {
        AbstractStageView baseStage = getActiveStageView();
        if (baseStage instanceof PreviewStageView) {
            ((PreviewStageView) baseStage).selectTargetAtPoint(point);
        }
    }

    /**
     * Only calls onPrepared on the top stage; no view is removed from the container.
     */
    @Override
    public void clearStages() {
        AbstractStageView lastStageView = getLastStageView();
        if (lastStageView != null) {
            lastStageView.onPrepared();
        }
    }
}
