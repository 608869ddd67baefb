/*
 * Connects the editor's timeline view to the engine's clip, effect and proxy managers, in both
 * directions. onPreInit adds a blank add view and waits for the engine. When onBoardClosed fires,
 * the managers are fetched, observers are registered and the timeline is built: initTimeline
 * creates a SuperTimeLineGroup and bindTimeline fills it from the clip cache and the effect groups
 * 20, 8, 3, 6, 1 and 4. After that, handleClipOperation and handleGroupOperation patch single
 * timeline items for each clip or effect event, while proxy events rebuild the whole timeline.
 * Drags, trims, sorts and taps on the timeline travel the other way, to the current stage's
 * timeline callback, the stage service or the clip manager. Each handled event also refreshes the
 * undo and redo tip and button state.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import io.reactivex.Observable;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.callback.ItemListener;
import com.dordeno.mobile.supertimeline.callback.TrackListener;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.GifBean;
import com.dordeno.mobile.supertimeline.bean.GlitchBean;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.MusicBean;
import com.dordeno.mobile.supertimeline.bean.PicBean;
import com.dordeno.mobile.supertimeline.bean.SegmentBean;
import com.dordeno.mobile.supertimeline.bean.SoundEffectBean;
import com.dordeno.mobile.supertimeline.bean.SubtitleBean;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.bean.TrackItem;
import com.dordeno.mobile.supertimeline.bean.TransitionBean;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.mobile.supertimeline.callback2.ClipEventListener;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.mobile.supertimeline.callback2.MusicDragListener;
import com.dordeno.mobile.supertimeline.callback2.PlayheadListener;
import com.dordeno.mobile.supertimeline.callback2.ScrollListener;
import com.dordeno.mobile.supertimeline.callback2.ThumbnailProvider;
import com.dordeno.mobile.supertimeline.thumbnail.model.TimeLineBeanData;
import com.dordeno.mobile.supertimeline.view.SuperTimeLine;
import com.dordeno.mobile.supertimeline.view.SuperTimeLineFloat;
import com.dordeno.mobile.supertimeline.view.SuperTimeLineGroup;
import com.dordeno.vivacut.editor.EditorAnalytics;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.BoardState;
import com.dordeno.vivacut.editor.common.EditorAnimConfig;
import com.dordeno.vivacut.editor.common.ControllerType;
import com.dordeno.vivacut.editor.common.EditorEventReporter;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.base.BaseEditorController;
import com.dordeno.vivacut.editor.controller.listener.EmptyEditorListener;
import com.dordeno.vivacut.editor.controller.listener.EmptyGestureListener;
import com.dordeno.vivacut.editor.controller.listener.IndexListener;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.controller.undoredo.OperationLabels;
import com.dordeno.vivacut.editor.controller.undoredo.UndoRedoTipHelper;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.base.EmptyAddView;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditStageView;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEventTracker;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionHelper;
import com.dordeno.vivacut.editor.stage.clipedit.undo.EditorUndoRedoManager;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEventTracker;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchColorPalette;
import com.dordeno.vivacut.editor.stage.effect.music.MusicEventTracker;
import com.dordeno.vivacut.editor.stage.effect.subtitle.SubtitleEventTracker;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.vivacut.editor.timeline.BitmapDecoder;
import com.dordeno.vivacut.editor.timeline.ClipThumbnailLoader;
import com.dordeno.vivacut.editor.timeline.TimelineBeanConverter;
import com.dordeno.vivacut.editor.timeline.TimelineListener;
import com.dordeno.vivacut.editor.timeline.TimelineTracker;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.util.StoryboardUtils;
import com.dordeno.vivacut.router.app.crash.CrashException;
import com.dordeno.vivacut.router.app.crash.CrashRouter;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.SubGlitchModel;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.clip.ClipSource;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.editor.action.ClipAction;
import com.dordeno.xiaoying.sdk.editor.action.ClipListAction;
import com.dordeno.xiaoying.sdk.editor.action.EffectPropertyAction;
import com.dordeno.xiaoying.sdk.editor.action.CanvasSizeAction;
import com.dordeno.xiaoying.sdk.editor.action.ColorCurveAction;
import com.dordeno.xiaoying.sdk.editor.action.ClipDeleteAction;
import com.dordeno.xiaoying.sdk.editor.action.ClipDuplicateOp;
import com.dordeno.xiaoying.sdk.editor.action.ParamAction;
import com.dordeno.xiaoying.sdk.editor.action.KeyFrameTransformOperation;
import com.dordeno.xiaoying.sdk.editor.action.ClipFlagOp;
import com.dordeno.xiaoying.sdk.editor.action.ClipCacheAction;
import com.dordeno.xiaoying.sdk.editor.action.MuteClipAction;
import com.dordeno.xiaoying.sdk.editor.action.ClipSourceOp;
import com.dordeno.xiaoying.sdk.editor.action.ReverseClipAction;
import com.dordeno.xiaoying.sdk.editor.action.SpeedClipAction;
import com.dordeno.xiaoying.sdk.editor.action.SplitClipAction;
import com.dordeno.xiaoying.sdk.editor.action.AdjustEffectParamAction;
import com.dordeno.xiaoying.sdk.editor.action.TransitionAction;
import com.dordeno.xiaoying.sdk.editor.action.ClipTrimOp;
import com.dordeno.xiaoying.sdk.editor.action.VolumeAction;
import com.dordeno.xiaoying.sdk.editor.action.CombinedCacheAction;
import com.dordeno.xiaoying.sdk.editor.action2.EditorEventData;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.effect.EffectDeleteAllAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectMoveAction;
import com.dordeno.xiaoying.sdk.editor.action2.StateAction;
import com.dordeno.xiaoying.sdk.editor.effect.MusicMoveAction;
import com.dordeno.xiaoying.sdk.editor.proxy.ProxyApi;
import com.dordeno.xiaoying.sdk.editor.proxy.ProxyBase;
import com.dordeno.xiaoying.sdk.editor.proxy.ProxyResetAction;
import com.dordeno.xiaoying.sdk.utils.AudioWaveExtractor;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import xiaoying.engine.base.QUtils;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Serves as the TimelineHost. The constructor passes the controller itself to setModel, so host
 * calls such as getTimelineService and getTimelineContainer land on this object.
 */
public class EditorBoardController extends BaseEditorController<HoverLayoutHost, TimelineHost> implements TimelineHost {

    public static final String TAG = EditorBoardController.class.getSimpleName();
    /**
     * The edge length of every square thumbnail in this class: 38 dp, converted to pixels once
     * when the class loads. ThumbnailAdapter and each ClipThumbnailLoader built in bindTimeline
     * both use it.
     */
    private static final int thumbnailSize = DimenUtils.dpToPixel(38.0f);

    /**
     * A new loader is built on each bindTimeline call. onDataReady and the timeline service's
     * rebuildTimeline release the old one first. It is null until the first bind, and
     * applyClipListOp checks for that.
     */
    private ClipThumbnailLoader thumbnailLoader;
    /**
     * Set in onBoardClosed, so it is null before the engine is ready. engineObserver and
     * onDataReady check for null; refreshUndoRedoState and most clip handlers read it without a
     * check.
     */
    private EditorOperationListener clipManager;
    /**
     * Also set in onBoardClosed. Its per-group effect lists feed both bindTimeline and the group
     * handlers that handleGroupOperation dispatches to.
     */
    private EditorOperateManager effectManager;
    /**
     * Set in onBoardClosed, where its only use is to register engineObserver for proxy events.
     */
    private ProxyApi trackManager;

    /**
     * Taken from getLayout2 in onPreInit. It holds the blank add view and the timeline group, and
     * getTimelineContainer returns it.
     */
    private RelativeLayout rootLayout;
    /**
     * Written only through setTimelineLayout and read only through getTimelineLayout.
     */
    private RelativeLayout extraLayout;
    /**
     * Replaced by initTimeline, which first removes the previous group from rootLayout and
     * releases that group's timeline.
     */
    private SuperTimeLineGroup superTimeLineGroup;
    private SuperTimeLine superTimeLine;
    /**
     * Supplied through setViewEmitter by the observable built in onPreInit. Until it is set,
     * onBlankClick and showFloatStage do nothing.
     */
    private io.reactivex.ObservableEmitter<View> viewEmitter;
    /**
     * Stays null when the home-page flag is on, because initView returns early;
     * refreshTimelineVisibility checks for that.
     */
    private EmptyAddView stageView;

    /**
     * Created once, by initUndoRedoManager, which runs on each timeline rebuild and from
     * bindRootLayout. Every user of this field checks it for null.
     */
    private EditorUndoRedoManager undoRedoManager;

    /**
     * Added to the mode service's index listeners in onPreInit.
     */
    private IndexListener modeListener = new BoardIndexAdapter(this);

    /**
     * Registered on the effect manager in onBoardClosed and removed in onDataReady.
     */
    private EngineEventListener effectObserver = new BoardEventListener(this);

    /**
     * Proxy operations refresh both the clip and effect caches before rebuildTimeline clears and
     * rebinds the whole timeline. The order matters because bindTimeline reads these caches.
     */
    private EngineEventListener engineObserver = new EngineEventListener() {
        @Override
        public void onEvent(CommandEvent event) {
            // The tip and the button state are refreshed before the storyboard reload and the
            // cache refreshes, so they reflect the event as delivered.
            showUndoRedoTip(event);
            refreshUndoRedoState();
            getMvpView().getEngineService().reloadStoryboard();
            if (clipManager != null) {
                clipManager.refreshClipCache();
            }

            if (effectManager != null) {
                effectManager.refreshEffectCache();
            }

            // An undo shows the hover tip view; a redo or a normal proxy event hides it without
            // animation.
            if (event.undoType == CommandEvent.UndoType.undo) {
                getMvpView().getHoverService().showTipView();
            } else {
                getMvpView().getHoverService().hideTipView(false);
            }

            getMvpView().getBoardService().getTimelineService().rebuildTimeline();
            refreshTimelineVisibility();

            // Only a reset closes the stages, and only after the rebuild. Other proxy events leave
            // open stages in place over the rebuilt timeline.
            if (event instanceof ProxyResetAction) {
                getMvpView().getStageService().closeAllStages();
            }
        }
    };

    /**
     * Registered on the clip manager in onBoardClosed and removed in onDataReady.
     */
    private EngineEventListener clipObserver = new BoardPlayerListener(this);

    /**
     * A position reported outside a touch seek moves the timeline playhead. A touch seek, or
     * play state 3, clears the transition selection.
     */
    private EmptyGestureListener playerCallback = new EmptyGestureListener() {
        @Override
        public void onPlayerStateChanged(int curPlayState, int ms, boolean isTouchSeeking) {
            // Player events that arrive before initTimeline has created the timeline are dropped.
            if (superTimeLine == null) {
                return;
            }
            if (!isTouchSeeking) {
                superTimeLine.getProgressApi().seekTo(ms);
            }
            if (isTouchSeeking || curPlayState == 3) {
                getMvpView().getHoverService().setTransitionSelected(false);
            }
        }
    };

    public EditorBoardController(Context context, ControllerType type, HoverLayoutHost workSpace) {
        // The base controller receives the context, the controller type and the hover layout host;
        // setModel then links this controller to itself as the TimelineHost model.
        super(context, type, workSpace);
        setModel(this);
    }

    @Override
    public void onPreInit() {
        super.onPreInit();

        LogUtilsV2.d("onControllerReady Ready = " + Thread.currentThread().getName());
        // From here on the mode service notifies modeListener of index changes.
        getMvpView().getModeService().addIndexListener(modeListener);
        rootLayout = getMvpView().getLayout2();

        // The blank add view goes into rootLayout before the engine listener is added, so the
        // empty editor can show it while the engine loads.
        initView();
        //监听引擎的ready
        getMvpView().getEngineService().addEngineListener(new EngineReadyListener());

        // Values pushed through viewEmitter pass through throttleFirst. After one view is emitted,
        // any further view within 300 ms is dropped, so a quick double tap on the blank view or
        // the float add button reaches BoardViewConsumer only once, on the main thread.
        io.reactivex.disposables.Disposable disposable = Observable.create(new BoardMissionSubscriber(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .throttleFirst(300L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BoardViewConsumer(this));

        // The subscription is kept in the base controller's compositeDisposable rather than being
        // held in a field of this class.
        compositeDisposable.add(disposable);
    }

    /**
     * Called by the observable's subscriber with its emitter. Later clicks emit through whatever
     * emitter was stored last.
     */
    void setViewEmitter(io.reactivex.ObservableEmitter<View> emitter) throws Exception {
        viewEmitter = emitter;
    }

    /**
     * Adds a full-width, wrap-content EmptyAddView to rootLayout unless the home-page flag is on.
     * When the flag is on, stageView stays null.
     */
    private void initView() {
        if (TestAbConfigRouter.isHomePageEnabled()) {
            return;
        }
        stageView = new EmptyAddView(context);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // A click on the blank view reaches onBlankClick through BoardClickListener.
        stageView.setOnClickListener(new BoardClickListener(this));

        rootLayout.addView(stageView, layoutParams);

    }

    /**
     * Emits the clicked view into the throttled stream, then records the blank click with three
     * analytics calls. Without an emitter, nothing is emitted and nothing is reported.
     */
    final void onBlankClick(View view) {
        if (viewEmitter == null) {
            return;
        }
        viewEmitter.onNext(view);

        EditorEventReporter.reportBlankClick();
        EditorAnalytics.reportCreateNew("blank");
        EditorAnalytics.reportGalleryEnterCreate("blank_page");
    }

    /**
     * Builds a fresh timeline group each time it is called. Any earlier group is detached from
     * rootLayout and its SuperTimeLine released before the superTimeLine field is pointed at the
     * new one. That is why bindTimeline must follow: the new timeline starts empty.
     */
    private void initTimeline() {
        if (superTimeLineGroup != null) {
            rootLayout.removeView(superTimeLineGroup);
            superTimeLineGroup.getSuperTimeLine().release();
            superTimeLineGroup = null;
        }

        superTimeLineGroup = new SuperTimeLineGroup(context);

        superTimeLine = superTimeLineGroup.getSuperTimeLine();
        // Every bitmap the timeline asks for comes from ThumbnailAdapter, which resolves timeline
        // items back to clip cache entries or effect models.
        superTimeLine.setThumbListener(new ThumbnailAdapter());

        SuperTimeLineFloat superTimeLineFloat = superTimeLineGroup.getSuperTimeLineFloat();
        // The float view keeps a reference to itself in its listener; a tap on it ends up in
        // showFloatStage.
        superTimeLineFloat.setListener(new BoardFloatListener(this, superTimeLineFloat));

        String musicName = AppContextHolder.getContext().getResources().getString(R.string.ve_music_add_music);
        superTimeLine.getMusicApi().setAddMusicText(musicName);
        // Five listeners split the timeline's callbacks: scrolling and selection, clip drags,
        // pop-track drags, music drags, and playhead progress.
        superTimeLine.setListener(new SelectListener());
        superTimeLine.setClipListener(new ClipListener());
        superTimeLine.setPopListener(new PopListener());
        superTimeLine.setMusicListener(new MusicListener());
        superTimeLine.setProgressListener(new ProgressListener());

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(R.dimen.editor_board_whole_height));

        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The group is vertically centred in rootLayout, at the height given by the
        // editor_board_whole_height dimension.
        rootLayout.addView(superTimeLineGroup, layoutParams);

        // The group starts invisible; refreshTimelineVisibility shows it only once the storyboard
        // has content.
        superTimeLineGroup.setVisibility(View.INVISIBLE);
    }

    /**
     * Closes every stage before emitting the float view, so the add flow starts with no stage
     * open. The analytics for the add entrance are reported after the emit.
     */
    void showFloatStage(SuperTimeLineFloat view) {
        if (viewEmitter == null) {
            return;
        }

        EditorEventReporter.reportAddClick();
        getMvpView().getStageService().closeAllStages();
        viewEmitter.onNext(view);

        EditorAnalytics.reportGalleryEnterAdd();
    }

    /**
     * Supplies bitmaps and source times for timeline items. Clips are looked up in the clip
     * manager by engine id; pop items are looked up in effect groups 20 and 8.
     */
    private class ThumbnailAdapter implements ThumbnailProvider {

        @Override
        public Bitmap getThumbnail(TimeLineBeanData data, long startTime) {
            if (data.selectType == TrackItem.TrackType.Clip) {
                ClipCacheEntry clipCacheEntry = clipManager.getClipById(data.engineId);
                if (clipCacheEntry == null) {
                    return null;
                }
                if (clipCacheEntry.isVideo()) {
                    // A video clip's frame comes from the loader's cache, keyed by file path and
                    // by startTime cast to int.
                    return thumbnailLoader.getClipThumbnail(clipCacheEntry.getClipFilePath(), (int) startTime);
                } else {
                    // A non-video clip renders one square frame from its file at time 0, whatever
                    // startTime was asked for.
                    return BitmapDecoder.renderFrame(clipCacheEntry.getClipFilePath(), thumbnailSize, thumbnailSize, 0);
                }
            } else if (data.selectType == TrackItem.TrackType.Pop) {
                // Group 20 is searched first, then group 8, because a pop item may belong to
                // either of the two collage groups, as in canSwap.
                EffectDataModel effectInfoModel = effectManager.getEffectById(data.engineId, 20);
                if (effectInfoModel == null) {
                    effectInfoModel = effectManager.getEffectById(data.engineId, 8);
                }

                // A video pop without a source range gets no thumbnail. Gif and pic pops do not
                // need one.
                if (effectInfoModel == null || (data.type == TrackBean.ItemKind.Video && effectInfoModel.getSrcRange() == null)) {
                    return null;
                }
                if (data.type == TrackBean.ItemKind.Video) {
                    return thumbnailLoader.getClipThumbnail(effectInfoModel.getFilePath(), (int) startTime);
                } else if (data.type == TrackBean.ItemKind.Gif
                        || data.type == TrackBean.ItemKind.Pic) {
                    // Gif and pic pops are rendered directly from the file at startTime, at the
                    // square thumbnail size.
                    return BitmapDecoder.renderFrame(effectInfoModel.getFilePath(), thumbnailSize, thumbnailSize, (int) startTime);
                }
            }
            return null;
        }

        @Override
        public long getThumbnailTime(TimeLineBeanData data, long outPlayTime) {
            long time = 0L;

            if (data.selectType == TrackItem.TrackType.Clip) {
                ClipCacheEntry clipCacheEntry = clipManager.getClipById(data.engineId);
                if (clipCacheEntry == null) {
                    return 0L;
                }

                // For a clip, the play time is converted with the clip's time scale through
                // QUtils.convertPosition, and the clip's source start is added to the result.
                time = QUtils.convertPosition((int) outPlayTime, clipCacheEntry.getTimeScale(), true) + clipCacheEntry.getSrcStart();
            } else if (data.selectType == TrackItem.TrackType.Pop) {
                EffectDataModel effectInfoModel = effectManager.getEffectById(data.engineId, 20);
                if (effectInfoModel == null || effectInfoModel.getSrcRange() == null) {
                    return 0L;
                }

                time = outPlayTime + effectInfoModel.getSrcRange().getmPosition();
            }

            return time;
        }

        @Override
        public Bitmap getThumbnailAt(int resourceId) {
            Resources resources = AppContextHolder.getContext().getResources();
            Bitmap decodeResource = BitmapFactory.decodeResource(resources, resourceId);
            return Bitmap.createScaledBitmap(decodeResource, thumbnailSize, thumbnailSize, true);
        }

        @Override
        public Bitmap getBlankThumbnail() {
            Resources resources = AppContextHolder.getContext().getResources();
            Bitmap decodeResource = BitmapFactory.decodeResource(resources, R.drawable.editor_end_flim_background);
            return Bitmap.createScaledBitmap(decodeResource, thumbnailSize, thumbnailSize, true);
        }
    }

    /**
     * 进行时间的监听
     */
    private class ProgressListener implements PlayheadListener {
        /**
         * Holds the scale from the most recent onScaleChanged call; onScaleFinished compares
         * against it.
         */
        float previousScale;

        @Override
        public void onTimeChanged(long time, boolean touch) {
            if (getMvpView() == null || getMvpView().getStageService() == null) {
                return;
            }
            if (getMvpView().getStageService().getTimelineCallback() != null) {
                getMvpView().getStageService().getTimelineCallback().onSeekTo(time, touch);
            }
        }

        @Override
        public void onStartTrackingTouch() {
            if (getMvpView() == null || getMvpView().getStageService() == null) {
                return;
            }
            if (getMvpView().getStageService().getTimelineCallback() != null) {
                getMvpView().getStageService().getTimelineCallback().onStartTrackingTouch();
                String newProgress = String.valueOf(superTimeLine.getProgressApi().getCurrentTime());
                TimelineTracker.trackTimelineSeek(EditorAnimConfig.currentStage, newProgress);
            }
        }

        @Override
        public void onStopTrackingTouch() {
            if (getMvpView() == null || getMvpView().getStageService() == null) {
                return;
            }
            if (getMvpView().getStageService().getTimelineCallback() != null) {
                getMvpView().getStageService().getTimelineCallback().onStopTrackingTouch();
            }
        }

        @Override
        public void onSeekStart() {
            if (getMvpView() == null || getMvpView().getStageService() == null) {
                return;
            }
            if (getMvpView().getStageService().getTimelineCallback() != null) {
                getMvpView().getStageService().getTimelineCallback().onTimelineRefresh();
            }
        }

        @Override
        public void onScaleChanged(float scale) {
            previousScale = scale;
        }

        @Override
        public void onSeek(long time) {
            BoardState.currentProgress = (int) time;

            getMvpView().getPlayerService().setNearStart(isProgressInRange());
        }

        @Override
        public void onScaleFinished(float scale) {
            // Reports true when the finished scale is smaller than the last one passed to
            // onScaleChanged, so the tracker records the direction of the zoom.
            TimelineTracker.trackTimelineScaling(scale < previousScale);
        }
    }

    /**
     * Turns music-track drags into ranges resolved by the current stage. The two snapshot fields
     * record the track at drag start so that an unchanged drag can be skipped.
     */
    private class MusicListener implements MusicDragListener {
        private long startTimeSnapshot;
        private long lengthSnapshot;

        @Override
        public void onDragMusic(MusicBean musicItem, long offset, long startTime, long length, MoveState state, MusicDragListener.Anchor anchor) {
            if (getMvpView() == null || getMvpView().getStageService() == null) {
                return;
            }
            if (MoveState.Start == state) {
                startTimeSnapshot = musicItem.startTime;
                lengthSnapshot = musicItem.length;
            }
            if (MoveState.End == state && startTimeSnapshot == startTime && lengthSnapshot == length) {
                return;
            }

            TimelineRange timelineRange = new TimelineRange(offset, startTime, length);
            timelineRange = getMvpView().getStageService().getTimelineCallback()
                    .resolveClipState(musicItem, timelineRange, state, anchor);
            superTimeLine.getMusicApi().setTrackTimeRange(musicItem, timelineRange);
        }

        @Override
        public void onDragEnd() {
            QStoryboard storyboard = getMvpView().getEngineService().getStoryboard();
            if (storyboard == null) {
                return;
            }
            int totalDuration = storyboard.getDuration();
            int res = getMvpView().getEngineService().getEffectManager().checkAddable(1, getMvpView().getPlayerService().getPlayerCurrentTime(), totalDuration);
            // A result of 0 opens the music stage and records the entrance. Results 1 and 2 each
            // show their own short toast. Any other result does nothing.
            if (0 == res) {
                getMvpView().getStageService().gotoStage(EditorStage.EFFECT_MUSIC, null);
                MusicEventTracker.trackAddEntrance(false);
            } else if (1 == res) {
                ToastUtils.showRes(AppContextHolder.getContext(), R.string.editor_bgm_duration_had_others_for_add, Toast.LENGTH_SHORT);
            } else if (2 == res) {
                ToastUtils.showRes(AppContextHolder.getContext(), R.string.editor_bgm_duration_short_for_add, Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onRangeChanged(Long oldPoint, Long newPoint) {
            if (getMvpView() == null || getMvpView().getStageService() == null) {
                return;
            }
            if (getMvpView().getStageService().getTimelineCallback() != null) {
                getMvpView().getStageService().getTimelineCallback().onFocusedKeyFrameChanged(oldPoint, newPoint, KeyFrameType.UNKNOWN);
            }
        }
    }

    /**
     * Receives waveform data and progress for one music bean. It is a static class, so it holds no
     * reference to the controller.
     */
    private static class WaveExtractCallback implements AudioWaveExtractor.Callback {

        /**
         * The timeline is held through a WeakReference, so a running extraction does not keep a
         * released timeline reachable.
         */
        WeakReference<SuperTimeLine> lineRef;
        private MusicBean musicBean;
        private long lastReportTime;

        public WaveExtractCallback(SuperTimeLine line, MusicBean musicBean) {
            lineRef = new WeakReference<>(line);
            this.musicBean = musicBean;
        }

        @Override
        public void onWaveData(int index, Float[] values) {
            if (lineRef.get() == null) {
                return;
            }
            lineRef.get().getMusicApi().setWaveform(musicBean, index, values);
        }

        @Override
        public void onExtractProgress(int index, int progress) {
            long time = (System.currentTimeMillis() - startTime);
            if (time > 500 && time < 3600000 && (System.currentTimeMillis() - lastReportTime > 500)) {
                lastReportTime = System.currentTimeMillis();
                HashMap<String, String> map = new HashMap<>(4);
                map.put("time", time / 100 + "");
                if (musicBean != null) {
                    // The value joins the index and the progress with "_", then appends the file
                    // path directly, then "_time=" and the same tenths value.
                    map.put("musicRepeat", index + "_" + progress + musicBean.filePath + "_time=" + time / 100);
                }
                UserBehaviourRouter.onKVEvent("Dev_Event_AudioWavExtract", map);
            }
        }
    }

    /**
     * A single start time shared by every WaveExtractCallback. bindTimeline resets it before each
     * music bean's extraction, and applyMusicOperation resets it after a music add. Progress
     * reports therefore measure from the latest reset, not from their own extraction's start.
     */
    private static long startTime = System.currentTimeMillis();

    /**
     * Turns drags on pop tracks into ranges resolved by the current stage, and forwards key-frame
     * and segment events to the stage callback. Every drag method here shares the two snapshot
     * fields, and each Start overwrites them.
     */
    private class PopListener implements KeyFrameListener {
        private long startTimeSnapshot;
        private long lengthSnapshot;

        @Override
        public void onDragVideo(VideoBean trackBean, long offset, long startTime, long length, MoveState state, KeyFrameListener.Anchor anchor) {
            dragTrack(trackBean, offset, startTime, length, state, anchor);
        }

        /**
         * Shared by video and sound-effect drags; these carry offset, start and length. The
         * resolved range is applied only to VideoBean and SoundEffectBean; any other TrackBean is
         * resolved but not applied. The End check runs before the null-view check.
         */
        private void dragTrack(TrackBean trackBean, long offset, long startTime, long length, MoveState state, KeyFrameListener.Anchor anchor) {
            if (MoveState.Start == state) {
                startTimeSnapshot = trackBean.startTime;
                lengthSnapshot = trackBean.length;
            }
            if (MoveState.End == state && startTimeSnapshot == startTime && lengthSnapshot == length) {
                return;
            }
            if (getMvpView() == null) {
                return;
            }
            TimelineRange timelineRange = new TimelineRange(offset, startTime, length);
            timelineRange = getMvpView().getStageService().getTimelineCallback()
                    .resolveTrackState(trackBean, timelineRange, state, anchor);
            if (trackBean instanceof VideoBean) {
                superTimeLine.getPopApi().setVideoTimeRange((VideoBean) trackBean, timelineRange);
            } else if (trackBean instanceof SoundEffectBean) {
                superTimeLine.getPopApi().setSoundEffectTimeRange((SoundEffectBean) trackBean, timelineRange);
            }
        }

        @Override
        public void onDragSoundEffect(SoundEffectBean soundEffectBean, long offset, long startTime, long length, MoveState state, KeyFrameListener.Anchor anchor) {
            dragTrack(soundEffectBean, offset, startTime, length, state, anchor);
        }

        @Override
        public void onDragSubtitle(SubtitleBean trackBean, long startTime, long endTime, MoveState state, KeyFrameListener.Anchor anchor) {
            if (MoveState.Start == state) {
                startTimeSnapshot = trackBean.startTime;
                lengthSnapshot = trackBean.length;
            }
            if (MoveState.End == state && startTimeSnapshot == startTime && lengthSnapshot == endTime) {
                return;
            }
            if (getMvpView() == null || getMvpView().getStageService() == null) {
                return;
            }
            TimelineRange timelineRange = new TimelineRange(startTime, endTime);
            timelineRange = getMvpView().getStageService().getTimelineCallback()
                    .resolveTrackState(trackBean, timelineRange, state, anchor);
            superTimeLine.getPopApi().setSubtitleTimeRange(trackBean, timelineRange);
        }

        @Override
        public void onDragGlitch(GlitchBean trackBean, long startTime, long endTime, MoveState state, KeyFrameListener.Anchor anchor) {
            if (MoveState.Start == state) {
                startTimeSnapshot = trackBean.startTime;
                lengthSnapshot = trackBean.length;
            }
            if (MoveState.End == state && startTimeSnapshot == startTime && lengthSnapshot == endTime) {
                return;
            }
            if (getMvpView() == null) {
                return;
            }
            TimelineRange timelineRange = new TimelineRange(startTime, endTime);
            timelineRange = getMvpView().getStageService().getTimelineCallback()
                    .resolveTrackState(trackBean, timelineRange, state, anchor);
            superTimeLine.getPopApi().setGlitchTimeRange(trackBean, timelineRange);
        }


        @Override
        public void onDragPic(PicBean trackBean, long startTime, long endTime, MoveState state, KeyFrameListener.Anchor anchor) {
            if (MoveState.Start == state) {
                startTimeSnapshot = trackBean.startTime;
                lengthSnapshot = trackBean.length;
            }
            if (getMvpView() == null) {
                return;
            }
            if (MoveState.End == state && startTimeSnapshot == startTime && lengthSnapshot == endTime) {
                return;
            }
            TimelineRange timelineRange = new TimelineRange(startTime, endTime);
            timelineRange = getMvpView().getStageService().getTimelineCallback()
                    .resolveTrackState(trackBean, timelineRange, state, anchor);
            superTimeLine.getPopApi().setPicTimeRange(trackBean, timelineRange);
        }

        @Override
        public void onDragGif(GifBean trackBean, long startTime, long endTime, MoveState state, KeyFrameListener.Anchor anchor) {
            if (MoveState.Start == state) {
                startTimeSnapshot = trackBean.startTime;
                lengthSnapshot = trackBean.length;
            }
            if (MoveState.End == state && startTimeSnapshot == startTime && lengthSnapshot == endTime) {
                return;
            }
            TimelineRange timelineRange = new TimelineRange(startTime, endTime);
            timelineRange = getMvpView().getStageService().getTimelineCallback()
                    .resolveTrackState(trackBean, timelineRange, state, anchor);
            superTimeLine.getPopApi().setGifTimeRange(trackBean, timelineRange);
        }

        @Override
        public void onKeyFrameChanged(Long oldPoint, Long newPoint, KeyFrameType type) {
            getMvpView().getStageService().getTimelineCallback().onFocusedKeyFrameChanged(oldPoint, newPoint, type);
        }

        @Override
        public void onKeyFramesChanged(TrackBean trackBean, List<KeyFrameBean> keyFrameList) {
            getMvpView().getStageService().getTimelineCallback().onKeyFramesUpdated(trackBean, keyFrameList);
        }

        @Override
        public void onSegmentSelected(TrackBean trackBean, SegmentBean segmentBean) {
            getMvpView().getStageService().getTimelineCallback().onSegmentSelected(trackBean, segmentBean);
        }

        @Override
        public void onSegmentChanged(SegmentBean old, SegmentBean now) {
            getMvpView().getStageService().getTimelineCallback().onSegmentChanged(old, now);
        }

        @Override
        public boolean canDropKeyFrame(TrackBean trackBean, long curKeyFrameTime, long targetKeyFrame, KeyFrameType touchKeyFrameType) {
            if (curKeyFrameTime == targetKeyFrame) {
                return false;
            }
            return getMvpView().getStageService().getTimelineCallback().canMoveTrack(trackBean, curKeyFrameTime, targetKeyFrame, touchKeyFrameType);
        }
    }

    /**
     * Handles clip-track events. The two snapshot fields record the dragged clip at drag start so
     * refreshClipTrim can skip a drag that changed nothing.
     */
    class ClipListener implements ClipEventListener {
        private long startTimeSnapshot;
        private long lengthSnapshot;

        @Override
        public void onClipSelected(ClipBean clipBean) {
            int position = clipManager.getClipIndex(clipBean.engineId);
            if (position < 0) {
                return;
            }
            ClipCacheEntry clipCacheEntry = clipManager.getClipList().get(position);
            LogUtilsV2.d("onClipDelete: position = " + position);
            if (clipCacheEntry != null) {
                List<ClipCacheEntry> clipList = new ArrayList<>(1);
                clipList.add(clipCacheEntry);
                clipManager.deleteClips(position, clipList, 0);
            }
        }

        @Override
        public void onDragClip(ClipBean clipBean, long startTime, long endTime, MoveState moveState, ClipEventListener.DragEdge dragEdge) {
            if (MoveState.Start == moveState && getMvpView().getPlayerService() != null) {
                getMvpView().getPlayerService().pause();
                startTimeSnapshot = dragEdge == ClipEventListener.DragEdge.Left ? clipBean.trimEnd : clipBean.startTime;
                lengthSnapshot = clipBean.length;
            }
            if (dragEdge == ClipEventListener.DragEdge.Left) {
                // A left-edge drag sets the reported range directly and reports the resize to the
                // stage on every move, not only at End.
                superTimeLine.getClipApi().setItemRange(clipBean, startTime, endTime);
                if (getMvpView() != null && getMvpView().getStageService() != null) {
                    if (getMvpView().getStageService().getTimelineCallback() != null) {
                        getMvpView().getStageService().getTimelineCallback().onClipResized(clipBean, startTime, endTime);
                    }
                }
                if (MoveState.End == moveState) {
                    refreshClipTrim(true, clipBean, (int) startTime, (int) endTime);
                }
            } else if (dragEdge == ClipEventListener.DragEdge.Right) {
                // A right-edge drag keeps trimEnd as the range start and takes only the new end
                // from the gesture.
                superTimeLine.getClipApi().setItemRange(clipBean, clipBean.trimEnd, endTime);
                if (MoveState.End == moveState) {
                    refreshClipTrim(false, clipBean, (int) startTime, (int) endTime);
                }
            } else {
                // A drag with neither edge only moves the item's range on the timeline; nothing
                // reaches the clip manager.
                superTimeLine.getClipApi().setItemRange(clipBean, startTime, endTime);
            }
        }

        /**
         * Commits an edge drag to the engine through clipManager.trimClip and records which edge
         * was used. Clips no longer in the cache are skipped.
         */
        private void refreshClipTrim(boolean isLeft, ClipBean clipBean, int startTime, int endTime) {
            int position = clipManager.getClipIndex(clipBean.engineId);
            if (position < 0) {
                return;
            }

            // If the edge's reference value and the length both still equal the Start snapshot,
            // the drag changed nothing and no trim is issued.
            if ((isLeft && startTimeSnapshot == clipBean.trimEnd) || (!isLeft && startTimeSnapshot == clipBean.startTime)) {
                if (lengthSnapshot == clipBean.length) {
                    return;
                }
            }
            if (!isLeft) {
                // For a right-edge trim, the clip's trimEnd is sent as the start in place of the
                // gesture's start.
                startTime = (int) clipBean.trimEnd;
            }

            clipManager.trimClip(position, startTime, endTime);

            ClipEventTracker.trackClipTrim(isLeft ? "left" : "right");
        }

        @Override
        public void onRangeChanged(Long oldPoint, Long newPoint) {
            if (getMvpView() == null || getMvpView().getStageService() == null) {
                return;
            }
            if (getMvpView().getStageService().getTimelineCallback() != null) {
                getMvpView().getStageService().getTimelineCallback().onFocusedClipKeyFrameChanged(oldPoint, newPoint);
            }
        }

        @Override
        public void onCutPointsChanged(ClipBean clipBean, List<Long> newPoints) {
            getMvpView().getStageService().getTimelineCallback().onKeyFramesSelected(clipBean, newPoints);
        }

        @Override
        public boolean canDragClip(ClipBean clipBean, long start, long end) {
            return getMvpView().getStageService().getTimelineCallback().canResizeClip(clipBean, start, end);
        }

        @Override
        public void onDragStart() {
            getMvpView().getPlayerService().setPlayerInitTime(superTimeLine.getCurProgress());
            getMvpView().getStageService().replaceStage(EditorStage.CLIP_PREVIEWSETTING, new ClipStageParams.Builder(10, 0).build());
            ClipEventTracker.trackPreviewSettingBtnClick();
        }
    }

    /**
     * Handles scrolling, clip sorting and tap selection on the timeline.
     */
    private class SelectListener implements ScrollListener {
        @Override
        public void onScrollStart() {
            if (getMvpView() == null) {
                CrashRouter.logException(new CrashException("getMvpView() is null,When onStartSort"));
                return;
            }
            getMvpView().getPlayerService().pause();
            if (getMvpView() == null
                    || getMvpView().getStageService() == null) {
                return;
            }

            getMvpView().getStageService().hideToolbar();

            getMvpView().getStageService().onSortStart();
        }

        @Override
        public void onSortEnd(ClipBean clipBean, int from, int to) {
            if (getMvpView() != null && getMvpView().getStageService() != null) {
                getMvpView().getStageService().showToolbar();
                getMvpView().getStageService().onSortEnd(clipBean, from, to);
            }
            if (from != to) {
                clipManager.moveClip(from, to);
            }
        }

        @Override
        public void onEvent(String eventName) {
        }

        /**
         * The last stage may consume the scroll. Otherwise all stages close and the timeline
         * selection is cleared.
         */
        @Override
        public void onScroll(float x, float y, boolean isTrigger) {
            LogUtilsV2.d("onSelectChanged onNormalSelect");
            // The top stage sees the scroll first. A true return from interceptScroll ends
            // handling here.
            AbstractStageView lastStageView = getMvpView().getStageService().getLastStageView();
            if (lastStageView != null && lastStageView.interceptScroll(x, y, isTrigger)) {
                return;
            }

            getMvpView().getStageService().closeAllStages();
            getMvpView().getBoardService().getTimelineService().clearSelection();
        }

        @Override
        public boolean canSwap(TrackItem oldItem, TrackItem newItem, boolean isTrigger) {
            if (isTrigger && newItem != null) {
                //防止连击
                if (oldItem instanceof TrackBean && newItem instanceof TrackBean) {
                    // A tap that moves from one TrackBean to another within 300 of the last click
                    // is consumed without opening anything.
                    if (EditorUtils.isFastClick(300)) {
                        return true;
                    }
                }


                LogUtilsV2.d("onSelectChanged: old:" + oldItem + "/new:" + newItem);

                switch (newItem.getTrackType()) {
                    case Clip:
                        ClipBean clipBean = (ClipBean) newItem;
                        // A clip id that is not in the cache gives -1, which is still passed to
                        // the clip-edit stage.
                        int position = clipManager.getClipIndex(clipBean.engineId);

                        LogUtilsV2.d("onSelectChanged Clip position = " + position);
                        TimelineTracker.trackClipClick();
                        getMvpView().getStageService().gotoStage(EditorStage.CLIP_EDIT, new ClipStageParams.Builder(10, position).build());
                        break;
                    case Cross:
                        TransitionBean transitionBean = (TransitionBean) newItem;

                        // The transition's name is used as the clip id. It resolves to the clip
                        // the transition follows, and the transition sits between that clip and
                        // the next one.
                        int crossPosition = clipManager.getClipIndex(transitionBean.name);
                        if (crossPosition < 0) {
                            return true;
                        }
                        List<ClipCacheEntry> clipList = clipManager.getClipList();

                        // A transition after the last clip has no next clip, so the tap is
                        // consumed and nothing opens.
                        if (crossPosition + 1 >= clipList.size()) {
                            return true;
                        }
                        ClipCacheEntry clipCacheEntry = clipList.get(crossPosition);
                        ClipCacheEntry clipCacheNextEntry = clipList.get(crossPosition + 1);

                        //需要校验当前是否能添加转场，主要依据是clip有多长
                        int minLen = Math.min(clipCacheEntry.getClipLength() / 2, clipCacheNextEntry.getClipLength() / 2);
                        // Half the length of the shorter of the two clips must reach 34. Example:
                        // lengths 60 and 100 give halves 30 and 50; the minimum, 30, is below 34,
                        // so a toast is shown and no stage opens. Lengths 70 and 80 give 35, which
                        // passes.
                        if (minLen < 34) {
                            ToastUtils.showRes(AppContextHolder.getContext(), R.string.ve_clip_too_short_to_add_transition, Toast.LENGTH_SHORT);
                            return true;
                        }

                        LogUtilsV2.d("onSelectChanged Cross position = " + crossPosition);
                        getMvpView().getHoverService().setTransitionSelected(true);
                        getMvpView().getStageService().gotoStage(EditorStage.EFFECT_TRANSITION, new ClipStageParams.Builder(24, crossPosition).build());
                        break;
                    case Music:
                        MusicBean musicBean = (MusicBean) newItem;
                        // Music items live in effect group 1; their index there is what the music
                        // stage receives.
                        int musicPosition = effectManager.getEffectIndex(musicBean.engineId, 1);


                        LogUtilsV2.d("onSelectChanged Music position = " + musicPosition);

                        getMvpView().getStageService().gotoStage(EditorStage.EFFECT_MUSIC, new MediaMissionStageParams.Builder(22, musicPosition).build());
                        break;
                    case Pop:
                        TrackBean trackBean = (TrackBean) newItem;
                        if ((trackBean.type == TrackBean.ItemKind.Video || trackBean.type == TrackBean.ItemKind.Pic || trackBean.type == TrackBean.ItemKind.Gif)) {
                            boolean isCollage = false;
                            // A video, gif or pic item with its loop flag set is looked up in
                            // group 8; one without it is looked up in group 20. The chosen group
                            // id is also passed to the collage stage.
                            if ((trackBean instanceof VideoBean && ((VideoBean) trackBean).loop)
                                    || (trackBean instanceof GifBean && ((GifBean) trackBean).loop)
                                    || (trackBean instanceof PicBean && ((PicBean) trackBean).loop)) {
                                isCollage = true;
                            }
                            int groupId;
                            if (isCollage) {
                                groupId = 8;
                            } else {
                                groupId = 20;
                            }
                            int overlayPosition = effectManager.getEffectIndex(trackBean.engineId, groupId);

                            LogUtilsV2.d("onSelectChanged Video position = " + overlayPosition);

                            getMvpView().getStageService().gotoStage(EditorStage.EFFECT_COLLAGE, new MediaMissionStageParams.Builder(21, overlayPosition)
                                    .setLabel("timeline_click")
                                    .setGroupId(groupId)
                                    .build());
                        } else if (trackBean.type == TrackBean.ItemKind.Subtitle) {
                            // Subtitles are looked up in group 3, glitch items in group 6 and
                            // sound effects in group 4. Each opens its own stage with the
                            // "timeline_click" label.
                            int posSub = effectManager.getEffectIndex(trackBean.engineId, 3);

                            LogUtilsV2.d("onSelectChanged Subtitle position = " + posSub);

                            getMvpView().getStageService().gotoStage(EditorStage.EFFECT_SUBTITLE, new MediaMissionStageParams.Builder(23, posSub)
                                    .setLabel("timeline_click")
                                    .build());
                        } else if (trackBean.type == TrackBean.ItemKind.Giltch) {
                            int glitchPosition = effectManager.getEffectIndex(trackBean.engineId, 6);

                            LogUtilsV2.d("onSelectChanged Glitch position = " + glitchPosition);
                            getMvpView().getStageService().gotoStage(EditorStage.EFFECT_FX, new MediaMissionStageParams.Builder(50, glitchPosition)
                                    .setLabel("timeline_click")
                                    .build());
                        } else if (trackBean.type == TrackBean.ItemKind.SoundEffect) {
                            int soundPosition = effectManager.getEffectIndex(trackBean.engineId, 4);

                            getMvpView().getStageService().gotoStage(EditorStage.SOUND_EFFECT, new MediaMissionStageParams.Builder(46, soundPosition)
                                    .setLabel("timeline_click")
                                    .build());
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }

            return false;
        }

        @Override
        public void onSwap(TrackItem oldItem, TrackItem newItem, boolean isTrigger) {
        }
    }

    /**
     * Keeps the first occurrence of each element, compared with equals, in the original order.
     * Example: [a, b, a, c, b] gives [a, b, c]. Each element is checked against the kept list, so
     * the work grows with the square of the size.
     */
    private static List removeDuplicates(List list) {
        List distinctList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            if (!distinctList.contains(list.get(i))) {
                distinctList.add(list.get(i));
            }
        }
        return distinctList;
    }

    /**
     * Fills an empty timeline from the caches: clips first, then pop groups 20, 8, 3 and 6, then
     * de-duplicated music from group 1, then group 4. Both callers pass the superTimeLine field,
     * and the loader is built from that field's thumbnail manager. It ends by updating visibility
     * and saving the current progress.
     */
    private void bindTimeline(SuperTimeLine superTimeLine) {
        if (getMvpView() == null || getMvpView().getEngineService() == null) {
            return;
        }
        // Each bind builds a new loader, so the caller must release the old one first. Without an
        // engine service, nothing is bound at all.
        thumbnailLoader = new ClipThumbnailLoader(getMvpView().getEngineService().getEngine(), this.superTimeLine.getThumbnailManager(), thumbnailSize);
        //实现数据初始化
        List<ClipCacheEntry> clipList = clipManager.getClipList();
        // Only clips and group 20 are preloaded. Group 8 files are requested one by one when they
        // are added or replaced.
        thumbnailLoader.preloadClips(clipList, effectManager.getEffectList(20));

        //创建clip
        LogUtilsV2.d("bindTimelineView");
        for (ClipBean clipBean : TimelineBeanConverter.toMediaBeans(clipList)) {
            superTimeLine.getClipApi().addItem(clipBean);
        }

        //添加混合组 group 20
        for (TrackBean trackBean : TimelineBeanConverter.toTrackBeans(effectManager.getEffectList(20))) {
            superTimeLine.getPopApi().addClip(trackBean);
        }

        //添加混合组 group 8
        for (TrackBean trackBean : TimelineBeanConverter.toTrackBeans(effectManager.getEffectList(8))) {
            superTimeLine.getPopApi().addClip(trackBean);
        }

        //添加字幕轨道 group 3
        for (TrackBean trackBean : TimelineBeanConverter.toTextBeans(effectManager.getEffectList(3))) {
            superTimeLine.getPopApi().addClip(trackBean);
        }

        // Group 6 models become glitch-style beans through toStickerBeans; updateClip later
        // refreshes them as GlitchBean.
        for (TrackBean glitchBean : TimelineBeanConverter.toStickerBeans(effectManager.getEffectList(6))) {
            superTimeLine.getPopApi().addClip(glitchBean);
        }

        //添加音乐轨道 group 1
        List<EffectDataModel> effectDataModels = effectManager.getEffectList(1);
        // Duplicate music models are dropped before they become tracks. Example: 3 models, 2 of
        // them equal, leave 2 tracks, and a dupCount of 1 is reported.
        List<EffectDataModel> newList = removeDuplicates(effectDataModels);
        int delta = effectDataModels.size() - newList.size();
        if (delta > 0) {
            HashMap<String, String> map = new HashMap<>();
            map.put("dupCount", "" + delta);
            UserBehaviourRouter.onKVEvent("Dev_Event_BGM_Duplicate", map);
        }
        for (MusicBean musicBean : TimelineBeanConverter.toAudioBeans(newList)) {
            superTimeLine.getMusicApi().addTrack(musicBean);
            // startTime is reset before each extraction starts, so the progress reports from every
            // running extraction measure from the last bean's start.
            startTime = System.currentTimeMillis();
            AudioWaveExtractor.extract((int) musicBean.offset, (int) musicBean.trimStart, musicBean.filePath, new WaveExtractCallback(superTimeLine, musicBean));
        }

        // Group 4 models become the timeline's sound-effect items.
        for (TrackBean soundEffectBean : TimelineBeanConverter.toVideoBeans(effectManager.getEffectList(4))) {
            superTimeLine.getPopApi().addClip(soundEffectBean);
        }

        refreshTimelineVisibility();
        // The saved progress starts at the timeline's current time, cast to int, which the
        // playhead listener's onSeek then keeps up to date.
        BoardState.currentProgress = (int) superTimeLine.getProgressApi().getCurrentTime();
    }

    /**
     * Asks the hover service to show a hover for the view: type 105 with the text "Add_Clip" for
     * the float add view, and type 101 with empty text for anything else.
     */
    final void showHoverForView(View view) {
        int type = 101;
        String text = "";
        if (view instanceof SuperTimeLineFloat) {
            type = 105;
            text = "Add_Clip";
        }
        getMvpView().getHoverService().showHoverView(view, type, text);
    }

    /**
     * An empty storyboard hides the timeline, shows the blank add view, closes every stage and
     * hides the toolbar. A non-empty storyboard shows the timeline, removes the add view from the
     * layout and shows the toolbar. The add view is left alone when the home-page flag is on.
     */
    private void refreshTimelineVisibility() {
        if (getMvpView() == null
                || getMvpView().getEngineService() == null) {
            return;
        }
        boolean isEmpty = EditorUtils.isStoryboardEmpty(getMvpView().getEngineService().getStoryboard());
        boolean isVisible = !isEmpty;
        if (superTimeLineGroup != null) {
            superTimeLineGroup.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }

        if (stageView != null && !TestAbConfigRouter.isHomePageEnabled()) {
            stageView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }

        if (isVisible) {
            getMvpView().getStageService().showToolbar();
        } else {
            getMvpView().getStageService().closeAllStages();
            getMvpView().getStageService().hideToolbar();
        }
    }

    /**
     * Type 0 shows the undo and redo buttons if the manager exists, type 1 hides them, and any
     * other type is ignored.
     */
    final void handleUndoRedo(int type) {
        if (type == 0) {
            if (undoRedoManager != null) {
                undoRedoManager.show();
            }
        } else if (type == 1) {
            hideUndoRedo();
        }
    }

    /**
     * The effect-event entry point. It shows the undo/redo tip and refreshes the button state,
     * then dispatches to the handler for the event's group. Groups not listed only get the shared
     * steps: the hover refresh for some action types, the duration-limit tip, visibility, and
     * effect selection.
     */
    void handleGroupOperation(CommandEvent event) {
        EditorEventData eventData = (EditorEventData) event;
        showUndoRedoTip(event);
        refreshUndoRedoState();

        //不同的组别进行处理相应的逻辑
        switch (eventData.getGroupId()) {
            case 1:
                applyMusicOperation(eventData);
                break;
            case 3:
                applyEffectOperation(eventData);
                break;
            case 4:
                applyGroupFourOp(eventData);
                break;
            case 6:
                applyStickerOperation(eventData);
                break;
            case 8:
            case 20:
                // Both collage groups share one handler; the boolean is true only for group 8 and
                // selects which list is read.
                applyOverlayOperation(eventData, eventData.getGroupId() == 8);
                break;
        }

        // Action types 31, 32, 33, 35, 36 and 44 refresh the hover view, whatever their group.
        if (eventData.getActionType() == 31) {
            getMvpView().getHoverService().refreshHoverView();
        } else if (eventData.getActionType() == 32) {
            getMvpView().getHoverService().refreshHoverView();
        } else if (eventData.getActionType() == 33) {
            getMvpView().getHoverService().refreshHoverView();
        } else if (eventData.getActionType() == 35 || eventData.getActionType() == 36 || eventData.getActionType() == 44) {
            getMvpView().getHoverService().refreshHoverView();
        }

        // Runs after the group handler, so the duration check sees the timeline as already
        // updated.
        updateHoverAfterOp(eventData);

        refreshTimelineVisibility();

        handleEffectSelect(eventData);
    }

    private void handleEffectSelect(EditorEventData eventData) {
        if (eventData.getActionType() == 17) {
            return;
        }
        if (eventData.getActionType() == 2) {
            if (eventData instanceof StateAction) {
                ((StateAction) eventData).getState();
            }
        }
    }

    /**
     * After action types 0, 11 and 1, shows the tip view when the storyboard is over the duration
     * limit and hides it otherwise.
     */
    private void updateHoverAfterOp(EditorEventData eventData) {
        if (eventData.getActionType() == 0 || eventData.getActionType() == 11
                || eventData.getActionType() == 1) {
            if (getMvpView() == null || getMvpView().getEngineService() == null || getMvpView().getHoverService() == null) {
                return;
            }
            if (StoryboardUtils.isOverDurationLimit(getMvpView().getEngineService().getStoryboard())) {
                getMvpView().getHoverService().showTipView();
            } else {
                getMvpView().getHoverService().hideTipView(false);
            }

        }
    }

    /**
     * Applies group 3 events to the subtitle items. Types 0 and 11 add an item at the event index.
     * Type 30 moves an item. Type 1 removes an item by its unique id. Type 2 updates an item's
     * text. Types 3 and 26 change the timeline only on undo or redo.
     */
    private void applyEffectOperation(EditorEventData eventData) {
        //group 3
        List<EffectDataModel> effectList = effectManager.getEffectList(3);
        if (effectList == null) {
            return;
        }
        LogUtilsV2.d("EffectObserver index = " + eventData.getIndex() + ",effectList.size = " + effectList.size() + ",IEffectOperate operateType = " + eventData.getActionType());
        EffectDataModel effectDataModel;
        if (eventData.getActionType() == 0 || eventData.getActionType() == 11) {
            addPopAt(effectList, eventData.getIndex());
        } else if (eventData.getActionType() == 30) {
            // Undoing a move is handled by applyEffectUndo. Redoing an EffectMoveAction adds the
            // item at the target index and then refreshes the model at the event index. Any other
            // type-30 event only refreshes the model at the event index.
            if (eventData.undoType == CommandEvent.UndoType.undo) {
                applyEffectUndo(eventData, effectList);
            } else if (eventData instanceof EffectMoveAction) {
                addPopAt(effectList, ((EffectMoveAction) eventData).getTargetIndex());
                effectDataModel = effectList.get(eventData.getIndex());
                if (effectDataModel != null) {
                    timelineCallback.updateClip(effectDataModel);
                }
            } else {
                effectDataModel = effectList.get(eventData.getIndex());
                if (effectDataModel != null) {
                    timelineCallback.updateClip(effectDataModel);
                }
            }
        } else if (eventData.getActionType() == 1) {
            TrackBean curTrackItem = superTimeLine.getPopApi().findClipById(eventData.getEffectDataModel().getUniqueId());
            // The deletion is recorded before the timeline lookup, so it is tracked even when no
            // matching item exists.
            SubtitleEventTracker.trackSubtitleDeleted(eventData.getEffectDataModel().getUniqueId());
            if (curTrackItem == null) {
                return;
            }
            superTimeLine.getPopApi().removeClip(curTrackItem);
        } else if (eventData.getActionType() == 2) {
            SubtitleBean subtitleBean = (SubtitleBean) superTimeLine.getPopApi().findClipById(eventData.getEffectDataModel().getUniqueId());
            if (subtitleBean == null) {
                return;
            }

            // The index is range-checked here before the get; the other branches rely on
            // addPopAt's own check or on the index being valid.
            if (eventData.getIndex() < 0 || eventData.getIndex() >= effectList.size()) {
                return;
            }

            effectDataModel = effectList.get(eventData.getIndex());

            // A model without a scale-rotate state sets null text on the subtitle item.
            String textContent = null;
            if (effectDataModel.getScaleRotateViewState() != null) {
                textContent = effectDataModel.getScaleRotateViewState().getTextBubbleText();
            }

            com.dordeno.mobile.supertimeline.callback.TimelineListener popListener = superTimeLine.getPopApi();
            if (popListener != null) {
                popListener.setSubtitleText(subtitleBean, textContent);
            }
        } else if (eventData.getActionType() == 3) {
            // On undo or redo, the item is refreshed from the event's model; a normal event
            // changes nothing here.
            if (eventData.undoType != CommandEvent.UndoType.normal) {
                // 涉及到特效位置的改变
                timelineCallback.updateClip(eventData.getEffectDataModel());
            }
        } else if (eventData.getActionType() == 26) {
            // On undo or redo, the item's glitch segments are rebuilt from the model's sub-glitch
            // list.
            if (eventData.undoType != CommandEvent.UndoType.normal) {
                if (eventData.getEffectDataModel() != null) {
                    timelineCallback.onEffectsUpdated(eventData.getEffectDataModel().getUniqueId(), eventData.getEffectDataModel().subGlitchList);
                }
            }
        }
    }

    /**
     * Undoes a move. The item created for the source id is removed, and the model now at the event
     * index is refreshed onto the timeline. For a music move, the source effect's key-frame times
     * are first added to the model and its key frames rebuilt.
     */
    private void applyEffectUndo(EditorEventData eventData, List<EffectDataModel> effectDataModelList) {
        if (eventData instanceof EffectMoveAction) {
            String sourceId = ((EffectMoveAction) eventData).getSourceId();
            EffectDataModel effectDataModel = effectDataModelList.get(eventData.getIndex());

            TrackBean trackItem = superTimeLine.getPopApi().findClipById(sourceId);
            if (trackItem != null) {
                superTimeLine.getPopApi().removeClip(trackItem);
            }

            if (effectDataModel != null) {
                timelineCallback.updateClip(effectDataModel);
            }
        } else if (eventData instanceof MusicMoveAction) {
            String sourceId = ((MusicMoveAction) eventData).getSourceId();

            EffectDataModel effectDataModel = effectDataModelList.get(eventData.getIndex());
            MusicBean trackItem = superTimeLine.getMusicApi().findTrackById(sourceId);
            if (trackItem != null) {
                superTimeLine.getMusicApi().removeTrack(trackItem);
            }
            // The source effect's key-frame times are added to the model's own list, not put in
            // place of it.
            ArrayList<Long> keyFrames = ((MusicMoveAction) eventData).getSourceEffect().keyFrameTimes;
            if (keyFrames != null && !keyFrames.isEmpty()) {
                effectDataModel.keyFrameTimes.addAll(keyFrames);
                effectDataModel.refreshKeyFrames();
            }
            if (effectDataModel != null) {
                timelineCallback.updateClip(effectDataModel);
            }
        }
    }

    /**
     * Applies group 6 events. Type 0 adds an item, type 1 removes one, type 3 refreshes one on
     * undo or redo, and type 25 re-adds one on undo or redo. Without a list or a timeline, nothing
     * happens.
     */
    private void applyStickerOperation(EditorEventData eventData) {
        //group 6
        List<EffectDataModel> effectList = effectManager.getEffectList(6);
        if (effectList == null || superTimeLine == null) {
            return;
        }
        LogUtilsV2.d("EffectObserver index = " + eventData.getIndex() + ",effectList.size = " + effectList.size() + ",IEffectOperate operateType = " + eventData.getActionType());
        if (eventData.getActionType() == 0) {
            if (!CollectionUtils.isValidIndex(effectList, eventData.getIndex())) {
                return;
            }
            TrackBean trackBean = TimelineBeanConverter.fillStickerBean(effectList.get(eventData.getIndex()), null);
            if (eventData.undoType == CommandEvent.UndoType.normal) {
                // A freshly added item, not an undo or a redo, is given length 0 before it is
                // added to the timeline.
                trackBean.length = 0L;
            }
            superTimeLine.getPopApi().addClip(trackBean);
        } else if (eventData.getActionType() == 11) {
        } else if (eventData.getActionType() == 1) {
            TrackBean curTrackItem = superTimeLine.getPopApi().findClipById(eventData.getEffectDataModel().getUniqueId());
            if (curTrackItem == null) {
                return;
            }
            superTimeLine.getPopApi().removeClip(curTrackItem);
        } else if (eventData.getActionType() == 3) {
            if (eventData.undoType != CommandEvent.UndoType.normal) {
                // 涉及到特效位置的改变
                timelineCallback.updateClip(eventData.getEffectDataModel());
            }
        } else if (eventData.getActionType() == 25) {
            // Type 25 re-adds the item at the event index only on undo or redo, and only if that
            // index is valid.
            if (eventData.undoType != CommandEvent.UndoType.normal) {
                if (!CollectionUtils.isValidIndex(effectList, eventData.getIndex())) {
                    return;
                }
                TrackBean trackBean = TimelineBeanConverter.fillStickerBean(effectList.get(eventData.getIndex()), null);
                superTimeLine.getPopApi().addClip(trackBean);
            }
        }
    }

    /**
     * Applies group 1 events to the music tracks. Type 0 adds a track, type 1 removes one, and
     * types 6 and 23 refresh one. Type 45 moves a track when not an undo, and is undone through
     * applyEffectUndo.
     */
    private void applyMusicOperation(EditorEventData eventData) {
        //group 1
        List<EffectDataModel> musicList = effectManager.getEffectList(1);
        if (musicList == null || superTimeLine == null) {
            return;
        }
        TrackListener musicPopListener = superTimeLine.getMusicApi();
        EffectDataModel effectDataModel;
        if (eventData.getActionType() == 0) {
            addMusicAt(musicList, eventData.getIndex());
            // startTime is reset after addMusicAt has already started the new track's wave
            // extraction.
            startTime = System.currentTimeMillis();
        } else if (eventData.getActionType() == 1) {
            if (musicPopListener != null) {
                // The track is found by the event model's unique id and removed through the music
                // API.
                musicPopListener.removeTrack(musicPopListener.findTrackById(eventData.getEffectDataModel().getUniqueId()));
            }
        } else if (eventData.getActionType() == 6) {
            timelineCallback.updateClip(eventData.getEffectDataModel());
        } else if (eventData.getActionType() == 23) {
            timelineCallback.updateClip(eventData.getEffectDataModel());
        } else if (eventData.getActionType() == 45) {
            // When not an undo, a MusicMoveAction adds the track at its target index, and then the
            // model at the event index is refreshed.
            if (eventData.undoType != CommandEvent.UndoType.undo) {
                if (eventData instanceof MusicMoveAction) {
                    addMusicAt(musicList, ((MusicMoveAction) eventData).getTargetIndex());
                }
                effectDataModel = musicList.get(eventData.getIndex());
                if (effectDataModel != null) {
                    timelineCallback.updateClip(effectDataModel);
                }
            } else {
                applyEffectUndo(eventData, musicList);
            }

        }
    }

    /**
     * Builds a music bean from the model at the position, adds it as a track and starts its wave
     * extraction. An invalid position or a missing music API does nothing.
     */
    private void addMusicAt(List<EffectDataModel> musicList, int position) {
        TrackListener musicPopListener = superTimeLine.getMusicApi();
        if (musicPopListener == null) {
            return;
        }
        if (!CollectionUtils.isValidIndex(musicList, position)) {
            return;
        }
        MusicBean musicBean = TimelineBeanConverter.fillAudioBean(musicList.get(position), null);
        musicPopListener.addTrack(musicBean);
        AudioWaveExtractor.extract((int) musicBean.offset, (int) musicBean.trimStart, musicBean.filePath, new WaveExtractCallback(superTimeLine, musicBean));
    }

    /**
     * Applies group 4 events. Types 0 and 11 add an item built with fillVideoBean, type 1 removes
     * one by its unique id, and type 6 refreshes one. Nothing is range-checked before the get for
     * an add.
     */
    public void applyGroupFourOp(EditorEventData eventData) {
        List<EffectDataModel> effectList = effectManager.getEffectList(4);

        if (effectList == null || superTimeLine == null) {
            return;
        }

        if (eventData.getActionType() == 0
                || eventData.getActionType() == 11) {
            TrackBean soundEffectBean = TimelineBeanConverter.fillVideoBean(effectList.get(eventData.getIndex()), null);
            superTimeLine.getPopApi().addClip(soundEffectBean);
        } else if (eventData.getActionType() == 1) {
            EffectDataModel effectDataModel = eventData.getEffectDataModel();
            TrackBean trackItem = superTimeLine.getPopApi().findClipById(effectDataModel.getUniqueId());
            if (trackItem != null) {
                superTimeLine.getPopApi().removeClip(trackItem);
            }
        } else if (eventData.getActionType() == 22) {

        } else if (eventData.getActionType() == 6) {
            timelineCallback.updateClip(eventData.getEffectDataModel());
        }
    }

    /**
     * Applies events for overlay group 8 or 20. Types 0 and 11 add an item, type 39 adds a range
     * of items, and type 30 moves an item. Type 29 replaces an item, type 1 deletes one, type 40
     * deletes several, type 22 changes mute, and types 3 and 26 refresh on undo or redo.
     */
    private void applyOverlayOperation(EditorEventData eventData, boolean isCollage) {
        //group 8 20
        List<EffectDataModel> effectList = effectManager.getEffectList(isCollage ? 8 : 20);
        if (effectList == null) {
            return;
        }

        EffectDataModel effectDataModel;
        if (eventData.getActionType() == 0) {
            addOverlayAt(effectList, eventData.getIndex());
        } else if (eventData.getActionType() == 11) {
            addOverlayAt(effectList, eventData.getIndex());
        } else if (eventData.getActionType() == 39) {
            // Adds every model from the event index to the end of the list, as in addOverlayRange.
            addOverlayRange(effectList, eventData.getIndex());
        } else if (eventData.getActionType() == 30) {
            if (eventData.undoType == CommandEvent.UndoType.undo) {
                applyEffectUndo(eventData, effectList);
            } else if (eventData instanceof EffectMoveAction) {
                addOverlayAt(effectList, ((EffectMoveAction) eventData).getTargetIndex());
                effectDataModel = effectList.get(eventData.getIndex());
                if (effectDataModel != null) {
                    timelineCallback.updateClip(effectDataModel);
                }
            } else {
                effectDataModel = effectList.get(eventData.getIndex());
                if (effectDataModel != null) {
                    timelineCallback.updateClip(effectDataModel);
                }
            }
        } else if (eventData.getActionType() == 29) {
            effectDataModel = effectList.get(eventData.getIndex());
            // Only models with fileType 1 get their thumbnails requested; that same type is
            // released on delete.
            if (effectDataModel.fileType == 1) {
                thumbnailLoader.requestClip(effectDataModel.getFilePath());
            }
            TrackBean trackItem = superTimeLine.getPopApi().findClipById(effectDataModel.getUniqueId());
            // The existing item is replaced with a bean built fresh from the model, not filled in
            // place.
            superTimeLine.getPopApi().replaceClip(trackItem, TimelineBeanConverter.fillTrackBean(effectDataModel, null));
        } else if (eventData.getActionType() == 1) {
            effectDataModel = eventData.getEffectDataModel();
            // Thumbnails are released before the timeline lookup, so they are freed even when no
            // item is found.
            if (effectDataModel.fileType == 1) {
                thumbnailLoader.releaseClip(effectDataModel.getFilePath());
            }
            TrackBean curTrackItem = superTimeLine.getPopApi().findClipById(effectDataModel.getUniqueId());
            if (curTrackItem == null) {
                // A delete with no matching item is reported with the model's id, and the timeline
                // is left unchanged.
                CollageEventTracker.reportCollagePopNull(effectDataModel.getUniqueId());
                return;
            }
            superTimeLine.getPopApi().removeClip(curTrackItem);
        } else if (eventData.getActionType() == 40) {
            // A delete-all event carries every removed overlay. One whose timeline item cannot
            // be found is reported and skipped.
            EffectDeleteAllAction multiEvent = (EffectDeleteAllAction) eventData;
            for (EffectDataModel effectDataModel0 : multiEvent.getDeletedEffects()) {
                if (effectDataModel0.fileType == 1) {
                    thumbnailLoader.releaseClip(effectDataModel0.getFilePath());
                }
                TrackBean curTrackItem = superTimeLine.getPopApi().findClipById(effectDataModel0.getUniqueId());
                if (curTrackItem == null) {
                    CollageEventTracker.reportCollagePopNull(effectDataModel0.getUniqueId());
                    continue;
                }
                superTimeLine.getPopApi().removeClip(curTrackItem);
            }
        } else if (eventData.getActionType() == 22) {
            effectDataModel = eventData.getEffectDataModel();
            TrackBean curTrackItem = superTimeLine.getPopApi().findClipById(effectDataModel.getUniqueId());
            // Only a VideoBean carries a mute state; any other item kind ignores type 22.
            if (curTrackItem instanceof VideoBean) {
                superTimeLine.getPopApi().setMuted((VideoBean) curTrackItem, effectDataModel.isMute());
            }
        } else if (eventData.getActionType() == 3) {
            if (eventData.undoType != CommandEvent.UndoType.normal) {
                // 涉及到特效位置的改变
                timelineCallback.updateClip(eventData.getEffectDataModel());
            }
        } else if (eventData.getActionType() == 26) {
            if (eventData.undoType != CommandEvent.UndoType.normal) {
                if (eventData.getEffectDataModel() != null) {
                    timelineCallback.onEffectsUpdated(eventData.getEffectDataModel().getUniqueId(), eventData.getEffectDataModel().subGlitchList);
                }
            }
        }
    }

    /**
     * Adds one item for every model from the position to the end of the list. Example: with 5
     * models and position 2, the items for models 2, 3 and 4 are added. An invalid position adds
     * nothing.
     */
    private void addOverlayRange(List<EffectDataModel> effectList, int position) {
        if (!CollectionUtils.isValidIndex(effectList, position)) {
            return;
        }

        EffectDataModel effectDataModel;
        for (int i = position; i < effectList.size(); i++) {
            effectDataModel = effectList.get(i);
            if (effectDataModel.fileType == 1) {
                thumbnailLoader.requestClip(effectDataModel.getFilePath());
            }

            TrackBean trackBean = TimelineBeanConverter.fillTrackBean(effectDataModel, null);
            superTimeLine.getPopApi().addClip(trackBean);
        }
    }

    /**
     * Adds one item from the model at the position and requests thumbnails when its fileType is 1.
     * An invalid position does nothing.
     */
    private void addOverlayAt(List<EffectDataModel> effectList, int position) {
        if (!CollectionUtils.isValidIndex(effectList, position)) {
            return;
        }

        EffectDataModel effectDataModel = effectList.get(position);
        if (effectDataModel.fileType == 1) {
            thumbnailLoader.requestClip(effectDataModel.getFilePath());
        }

        TrackBean trackBean = TimelineBeanConverter.fillTrackBean(effectDataModel, null);
        superTimeLine.getPopApi().addClip(trackBean);
    }

    /**
     * Adds one subtitle bean from the model at the position; an invalid position does nothing.
     */
    private void addPopAt(List<EffectDataModel> effectList, int position) {
        if (!CollectionUtils.isValidIndex(effectList, position)) {
            return;
        }

        SubtitleBean trackBean = TimelineBeanConverter.fillTextBean(effectList.get(position), null);
        superTimeLine.getPopApi().addClip(trackBean);
    }

    /**
     * The clip-event entry point. It shows the undo/redo tip, then either only refreshes the stage
     * or updates the timeline for the action type. Most types are patched in place through the
     * helpers below; types 14, 24 and 25 only refresh the hover view.
     */
    void handleClipOperation(CommandEvent event) {
        ClipAction clipAction = (ClipAction) event;
        showUndoRedoTip(event);
        // A refresh-only event refreshes the top stage. A trim then goes on to update the
        // timeline. A delete closes every stage and stops, and any other refresh-only event stops
        // after the stage refresh.
        if (clipAction.isRefreshOnly) {
            getMvpView().getStageService().getLastStageView().onRefresh();
            // 裁剪操作继续刷新时间轴
            if (!(event instanceof ClipTrimOp)) {
                if (event instanceof ClipDeleteAction) {
                    getMvpView().getStageService().closeAllStages();
                }
                return;
            }
        }
        List<ClipCacheEntry> clipList = clipManager.getClipList();
        LogUtilsV2.d("ClipObserver index = " + clipAction.getIndex() + ",clipList.size = " + clipList.size() + ",clipOperate operateType = " + clipAction.getActionType());

        // Visibility and button state are updated before any single item is patched.
        refreshTimelineVisibility();
        refreshUndoRedoState();
        // Types 0 and 6 both insert clips at the event index, through applyClipListOp.
        if (clipAction.getActionType() == 0 || clipAction.getActionType() == 6) {
            applyClipListOp(clipAction, clipList);
        } else if (clipAction.getActionType() == 1) {
            applyClipRemoved((ClipDeleteAction) clipAction);
        } else if (clipAction.getActionType() == 3) {
            applyClipTrim((ClipTrimOp) clipAction, clipList);
        } else if (clipAction.getActionType() == 23) {
            applyClipReplace((ClipSourceOp) clipAction);
        } else if (clipAction.getActionType() == 2) {
            refreshStageView();
            // 不一定是交换方式，可能是移动的方式
            if (clipAction.needMove()) {
                // A move is applied only when the action asks for one; the affected clips'
                // transition durations are updated in either case.
                ClipCacheAction swapClipAction = (ClipCacheAction) clipAction;
                superTimeLine.getClipApi().moveItem(swapClipAction.getFromIndex(), swapClipAction.getToIndex());
            }
            applyClipDurations(((ClipCacheAction) clipAction).getAffectedClips());
        } else if (clipAction.getActionType() == 3) {
            refreshStageView();
        } else if (clipAction.getActionType() == 4) {
            // After the affected transition durations are set, an apply-all change also triggers
            // the refresh task on the UI thread.
            TransitionAction cropAction = (TransitionAction) clipAction;
            applyClipDurations(cropAction.getAffectedClips());
            refreshOnUiThread(cropAction.isApplyAll());
        } else if (clipAction.getActionType() == 5) {
            // Type 5 changes no items; only an apply-all change triggers the refresh task.
            ParamAction volumeAction = (ParamAction) clipAction;
            refreshOnUiThread(volumeAction.isApplyAll());
        } else if (clipAction.getActionType() == 7) {
            applyClipSplit((SplitClipAction) event, (SplitClipAction) clipAction, clipList);
        } else if (clipAction.getActionType() == 9) {
            // Type 9 copies the cached mute state onto the clip's item, when the item exists.
            ClipCacheEntry clipCacheEntry = clipList.get(clipAction.getIndex());
            ClipBean clipBean = superTimeLine.getClipApi().findItemById(clipCacheEntry.getClipKey());
            if (clipBean != null) {
                superTimeLine.getClipApi().setItemMute(clipBean, clipCacheEntry.isMute());
            }
        } else if (clipAction.getActionType() == 15) {
            applyClipSpeed((SpeedClipAction) clipAction, clipList);
        } else if (clipAction.getActionType() == 19) {
            applyClipReverse((ReverseClipAction) clipAction, clipList);
        } else if (clipAction.getActionType() == 22) {
            applyCombinedCache((CombinedCacheAction) event, clipList);
        } else if (clipAction.getActionType() == 14) {
            getMvpView().getHoverService().refreshHoverView();
        } else if (clipAction.getActionType() == 25) {
            getMvpView().getHoverService().refreshHoverView();
        } else if (clipAction.getActionType() == 24) {
            getMvpView().getHoverService().refreshHoverView();
        }
    }

    /**
     * On anything but an undo, and when a clip exists after the event index, the current clip's
     * item is updated and reinserted, and new items are inserted at index + 1 and index + 2. The
     * previous and next affected transition durations are applied in every non-undo case. An undo
     * changes nothing here.
     */
    private void applyCombinedCache(CombinedCacheAction splitAction, List<ClipCacheEntry> clipCacheEntryList) {
        if (splitAction.undoType != CommandEvent.UndoType.undo) {
            if (clipCacheEntryList.size() > splitAction.getIndex() + 1) {
                ClipCacheEntry curClipCacheEntry = clipCacheEntryList.get(splitAction.getIndex());
                ClipBean clipBean = superTimeLine.getClipApi().findItemById(curClipCacheEntry.getClipKey());
                if (clipBean == null) {
                    return;
                }

                // trimStart is set to the source length and length to the clip length; the bean is
                // then removed and reinserted at the same index so the timeline lays it out again.
                clipBean.trimStart = curClipCacheEntry.getSrcLength();
                clipBean.length = curClipCacheEntry.getClipLength();
                superTimeLine.getClipApi().removeItem(clipBean);
                superTimeLine.getClipApi().insertItem(splitAction.getIndex(), clipBean);

                // The two following cache entries become new items. The current one and these two
                // give three consecutive items starting at the event index.
                refreshClipAt(splitAction.getIndex() + 1, clipCacheEntryList);
                refreshClipAt(splitAction.getIndex() + 2, clipCacheEntryList);
            }
            applyClipDurations(splitAction.getPrevAffectedClips());
            applyClipDurations(splitAction.getNextAffectedClips());
        }
    }

    /**
     * Inserts a new item built from the cache entry at the position and requests its thumbnails;
     * no bounds check is made here.
     */
    private void refreshClipAt(int position, List<ClipCacheEntry> clipCacheEntryList) {
        ClipCacheEntry clipCacheFreezeEntry = clipCacheEntryList.get(position);
        ClipBean newClipFreezeBean = TimelineBeanConverter.fillMediaBean(clipCacheFreezeEntry, null);
        superTimeLine.getClipApi().insertItem(position, newClipFreezeBean);
        thumbnailLoader.requestClip(clipCacheFreezeEntry.getClipFilePath());
    }

    /**
     * Refills the existing item from the replaced cache entry and resets its range to (trimEnd,
     * length). It then requests thumbnails for the new file and updates the item. An invalid
     * index, a null entry or a missing item does nothing.
     */
    private void applyClipReplace(ClipSourceOp clipAction) {
        List<ClipCacheEntry> clipList = clipManager.getClipList();
        if (!CollectionUtils.isValidIndex(clipList, clipAction.getIndex())) {
            return;
        }
        ClipCacheEntry clipCacheEntryReplace = clipList.get(clipAction.getIndex());
        if (clipCacheEntryReplace == null) {
            return;
        }
        ClipBean clipBeanReplace = superTimeLine.getClipApi().findItemById(clipCacheEntryReplace.getClipKey());
        if (clipBeanReplace == null) {
            return;
        }
        //更新数据
        TimelineBeanConverter.fillMediaBean(clipCacheEntryReplace, clipBeanReplace);
        //更新相应的长度
        superTimeLine.getClipApi().setItemRange(clipBeanReplace, clipBeanReplace.trimEnd, clipBeanReplace.length);
        thumbnailLoader.requestClip(clipCacheEntryReplace.getClipFilePath());
        superTimeLine.getClipApi().updateItem(clipBeanReplace);
    }

    /**
     * Copies the trimmed clip's trim start and length onto its item and replaces its key times. It
     * then updates the transition duration of every affected clip that has a transition and an
     * item. An index out of range or a missing item does nothing.
     */
    private void applyClipTrim(ClipTrimOp trimAction, List<ClipCacheEntry> clipList) {
        int position = trimAction.getIndex();
        if (clipList == null || position < 0 || position >= clipList.size()) {
            return;
        }
        ClipCacheEntry clipCacheEntry = clipList.get(position);
        ClipBean clipBean = superTimeLine.getClipApi().findItemById(clipCacheEntry.getClipKey());
        if (clipBean == null) {
            return;
        }
        superTimeLine.getClipApi().setItemRange(clipBean, clipCacheEntry.getTrimStart(), clipCacheEntry.getClipLength());

        List<Long> keyFrameTimeList = extractKeyTimes(clipCacheEntry);
        if (keyFrameTimeList != null) {
            superTimeLine.getClipApi().setKeyTimes(clipBean, keyFrameTimeList);
        }

        // The keys of the sparse array are clip positions in the current list.
        SparseArray<ClipCacheEntry.CacheItem> effectedClipList = trimAction.getAffectedClips();
        if (effectedClipList != null) {
            ItemListener clipListener = superTimeLine.getClipApi();
            for (int i = 0; i < effectedClipList.size(); i++) {
                ClipCacheEntry clipCacheEntrySpeed = clipList.get(effectedClipList.keyAt(i));
                ClipBean clipBeanSpeed = clipListener.findItemById(clipCacheEntrySpeed.getClipKey());

                if (clipCacheEntrySpeed.getTransitionInfo() == null || clipBeanSpeed == null) {
                    continue;
                }
                clipListener.setTransitionDuration(clipBeanSpeed, clipCacheEntrySpeed.getTransitionInfo().duration);
            }
        }
    }

    /**
     * Copies the reverse state, the trim and the length from the cache onto the item, and requests
     * thumbnails for the clip's file. A reversed clip takes the action's reverse path as its name.
     * A clip that is not reversed gets its file path refreshed instead.
     */
    private void applyClipReverse(ReverseClipAction clipAction, List<ClipCacheEntry> clipList) {
        int position = clipAction.getIndex();
        if (clipList.size() <= position) {
            return;
        }
        //替换相应的缩略图和数据,更新时间
        ClipCacheEntry clipCacheEntry = clipList.get(position);
        if (clipCacheEntry == null) {
            return;
        }
        ClipBean clipBean = superTimeLine.getClipApi().findItemById(clipCacheEntry.getClipKey());
        if (clipBean == null) {
            return;
        }
        clipBean.isReversed = clipCacheEntry.isReversed();
        // The item is locked once it has been through a reverse.
        clipBean.locked = true;
        clipBean.trimEnd = clipCacheEntry.getTrimStart();
        clipBean.length = clipCacheEntry.getClipLength();
        superTimeLine.getClipApi().setItemRange(clipBean, clipBean.trimEnd, clipBean.length);
        thumbnailLoader.requestClip(clipCacheEntry.getClipFilePath());

        // A video clip shows as muted while reversed, or when the cache marks it muted.
        if (clipCacheEntry.isVideo()) {
            clipBean.isMute = clipCacheEntry.isReversed() || clipCacheEntry.isMute();
        }
        if (clipCacheEntry.isReversed()) {
            clipBean.name = clipAction.getReversePath();
        } else {
            clipBean.filePath = clipCacheEntry.getClipFilePath();
        }
        superTimeLine.getClipApi().updateItem(clipBean);
    }

    /**
     * Transition durations are updated first, whether or not the clip exists. The clip's item is
     * then replaced with one built fresh from the cache. Key times are set only when the action
     * says it carries key frames.
     */
    private void applyClipSpeed(SpeedClipAction clipAction, List<ClipCacheEntry> clipList) {
        applyClipDurations(clipAction.getAffectedClips());

        int position = clipAction.getIndex();
        if (clipList.size() <= position) {
            return;
        }
        //替换相应的缩略图和数据,更新时间
        ClipCacheEntry clipCacheEntry = clipList.get(position);
        ClipBean oldClipBean = superTimeLine.getClipApi().findItemById(clipCacheEntry.getClipKey());
        ClipBean newClipBean = TimelineBeanConverter.fillMediaBean(clipCacheEntry, null);
        if (oldClipBean == null || newClipBean == null) {
            return;
        }
        superTimeLine.getClipApi().replaceItem(oldClipBean, newClipBean);
        //没有就不进行更新
        if (!clipAction.hasKeyFrames()) {
            return;
        }
        List<Long> keyFrameTimeList = extractKeyTimes(clipCacheEntry);
        if (keyFrameTimeList != null) {
            superTimeLine.getClipApi().setKeyTimes(oldClipBean, keyFrameTimeList);
        }
    }

    /**
     * Returns the relative times of the entry's key frames, as longs and in list order. It returns
     * null when the entry has no key-frame list, and an empty list when the list is empty.
     */
    private List<Long> extractKeyTimes(ClipCacheEntry clipCacheEntry) {
        ArrayList<ClipKeyFrameModel> keyFrameModelList = clipCacheEntry.getKeyFrames();
        if (keyFrameModelList == null) {
            return null;
        }
        //封装得到关键帧列表
        List<Long> keyFrameTimeList = new ArrayList<>();
        for (ClipKeyFrameModel clipKeyFrameModel : keyFrameModelList) {
            keyFrameTimeList.add((long) clipKeyFrameModel.relativeTime);
        }
        return keyFrameTimeList;
    }

    /**
     * A split keeps the left part at the original index and inserts the new right part at index +
     * 1. When the split clip had focus, the selection is cleared before the remove and insert,
     * then set again on the same bean, so focus stays on the left part, where a stage above the base
     * one carries it (a redo at the base stage selects nothing). The whole update runs only
     * when an entry exists at index + 1.
     */
    private void applyClipSplit(SplitClipAction splitAction, SplitClipAction redoUndoAction, List<ClipCacheEntry> clipList) {
        // The focus is captured before any item changes, because onSelect(null) below would
        // otherwise be reset along with it.
        boolean isClipFocusSnapshot = splitAction.isFocused() && getMvpView().getStageService().getLastStageView().getStage() != EditorStage.BASE;

        if (clipList.size() > splitAction.getIndex() + 1) {
            //更新当前分割Clip
            ClipCacheEntry curClipCacheEntry = clipList.get(splitAction.getIndex());
            ClipBean clipBean = superTimeLine.getClipApi().findItemById(curClipCacheEntry.getClipKey());
            if (clipBean == null) {
                return;
            }

            // The left part keeps its bean; only its trim start and length are changed to match
            // the cache before it is reinserted.
            clipBean.trimStart = curClipCacheEntry.getSrcLength();
            clipBean.length = curClipCacheEntry.getClipLength();

            if (isClipFocusSnapshot) {
                superTimeLine.getSelectApi().onSelect(null);
            }

            superTimeLine.getClipApi().removeItem(clipBean);
            superTimeLine.getClipApi().insertItem(splitAction.getIndex(), clipBean);

            if (isClipFocusSnapshot) {
                superTimeLine.getSelectApi().onSelect(clipBean);
            }

            // 添加新增Clip
            ClipCacheEntry clipCacheEntry = clipList.get(splitAction.getIndex() + 1);
            ClipBean newClipBean = TimelineBeanConverter.fillMediaBean(clipCacheEntry, null);
            // The right part is a new bean at index + 1, and it needs its own thumbnails.
            superTimeLine.getClipApi().insertItem(splitAction.getIndex() + 1, newClipBean);
            thumbnailLoader.requestClip(clipCacheEntry.getClipFilePath());
        }
        // Transition durations are applied even when the list had no entry at index + 1.
        applyClipDurations(redoUndoAction.getAffectedClips());
    }

    /**
     * Removes each deleted clip's item and frees its thumbnails. A deleted clip with no item is
     * recorded as missing. After the range fix below, every stage is closed and transition
     * durations are updated.
     */
    private void applyClipRemoved(ClipDeleteAction removeAction) {
        for (ClipCacheEntry clipCacheEntry : removeAction.getDeletedClips()) {
            ClipBean clipBean = superTimeLine.getClipApi().findItemById(clipCacheEntry.getClipKey());
            if (clipBean != null) {
                thumbnailLoader.releaseClip(clipCacheEntry.getClipFilePath());
                superTimeLine.getClipApi().removeItem(clipBean);
            } else {
                ClipEventTracker.trackClipBeanNull(clipCacheEntry.getClipKey());
            }
        }
        // a split's undo (a delete) gives the clip before the removed ones its whole range back
        List<ClipCacheEntry> clipList = clipManager.getClipList();
        if (CollectionUtils.isValidIndex(clipList, removeAction.getClipIndex() - 1)) {
            ClipCacheEntry before = clipList.get(removeAction.getClipIndex() - 1);
            ClipBean beforeBean = superTimeLine.getClipApi().findItemById(before.getClipKey());
            if (beforeBean != null) {
                superTimeLine.getClipApi().setItemRange(beforeBean, before.getTrimStart(), before.getClipLength());
            }
        }
        // Stages are closed after the items are gone, so no stage stays open on a removed clip.
        getMvpView().getStageService().closeAllStages();
        applyClipDurations(removeAction.getAffectedClips());
    }

    /**
     * Inserts the event's clips starting at its index: the add count for type 0, or one clip for
     * type 6. Positions past the end of the list are skipped. A null entry, or a missing loader or
     * timeline, stops the loop and skips the follow-up steps.
     */
    private void applyClipListOp(ClipAction clipAction, List<ClipCacheEntry> clipList) {
        int size = clipAction.getActionType() == 0 ? ((ClipListAction) clipAction).getAddCount() : 1;
        for (int i = 0; i < size; i++) {
            int clipPosition = clipAction.getIndex() + i;
            if (clipList.size() <= clipPosition) {
                continue;
            }
            ClipCacheEntry clipCacheEntry = clipList.get(clipPosition);
            // This returns rather than continues, so later clips are not inserted and type 0's
            // follow-up steps do not run.
            if (clipCacheEntry == null || thumbnailLoader == null || superTimeLine == null) {
                return;
            }
            ClipBean clipBean = TimelineBeanConverter.fillMediaBean(clipCacheEntry, null);

            thumbnailLoader.requestClip(clipCacheEntry.getClipFilePath());
            superTimeLine.getClipApi().insertItem(clipPosition, clipBean);
            List<Long> keyFrameTimeList = extractKeyTimes(clipCacheEntry);
            if (keyFrameTimeList != null) {
                superTimeLine.getClipApi().setKeyTimes(clipBean, keyFrameTimeList);
            }
        }
        if (clipAction.getActionType() == 0) {
            ClipListAction addAction = (ClipListAction) clipAction;
            applyClipDurations(addAction.getAffectedClips());

            if (getMvpView() == null) {
                return;
            }
            //是否是插入相应的方式
            if (addAction.getInsertMode() == ClipSource.EDITOR_INSERT) {
                // An insert-mode add shows the insert tip. Any other add applies a random
                // transition from the event index.
                getMvpView().getHoverService().showInsertTip();
            } else {
                applyRandomTransition(clipAction.getIndex());
            }
        }
        if (clipAction.getActionType() == 6) {
            // The duplicate toast appears only for a normal duplicate, not for an undo or a redo.
            if (clipAction.undoType == CommandEvent.UndoType.normal) {
                ToastUtils.showShort(AppContextHolder.getContext(), R.string.ve_editor_duplicate_sucess);
            }
        }
    }

    /**
     * Sends one behaviour event per undo or redo, keyed undoName or redoName. The label comes from
     * OperationLabels for clip actions and from UndoRedoTipHelper for effect and proxy events; any
     * other event sends an empty label. Null or normal events send nothing.
     */
    private void reportUndoRedo(CommandEvent commandEvent) {
        if (commandEvent == null) {
            return;
        }
        if (commandEvent.undoType == CommandEvent.UndoType.normal) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        boolean bUndo = commandEvent.undoType == CommandEvent.UndoType.undo;
        String strUd = "";
        if (commandEvent instanceof ClipAction) {
            strUd = OperationLabels.describeOperation((ClipAction) commandEvent);
        } else if (commandEvent instanceof EditorEventData) {
            strUd = UndoRedoTipHelper.getInstance().getTipText(commandEvent, false);
        } else if (commandEvent instanceof ProxyBase) {
            strUd = UndoRedoTipHelper.getInstance().getProTipText(commandEvent, false);
        }

        if (bUndo) {
            params.put("undoName", strUd);
        } else {
            params.put("redoName", strUd);
        }
        UserBehaviourRouter.onKVEvent("VE_Edit_Undo_Redo", params);
    }

    private void showUndoRedoTip(CommandEvent commandEvent) {
        // Reporting runs inside a try, so an exception from reporting is logged and the tip still
        // shows.
        try {
            reportUndoRedo(commandEvent);
        } catch (Exception e) {
            CrashRouter.logException(e);
        }
        // A normal event shows no tip.
        if (commandEvent.undoType == CommandEvent.UndoType.normal) {
            return;
        }
        Resources resources = AppContextHolder.getContext().getResources();
        String actionText = null;
        String extraText = "";
        boolean isUndo = commandEvent.undoType == CommandEvent.UndoType.undo;
        // a clip edit's undo runs another action (a split's is a delete): the tip names the edit it takes back
        if (isUndo && commandEvent instanceof ClipAction && commandEvent.getReverseOperate() != null) {
            commandEvent = commandEvent.getReverseOperate();
        }
        // The first matching type wins and sets the label, plus extra text for transitions and
        // speed. Effect and proxy events then take their label from UndoRedoTipHelper instead.
        if (commandEvent instanceof ClipTrimOp) {
            actionText = resources.getString(R.string.ve_undoredo_fun_name_trim);
        } else if (commandEvent instanceof TransitionAction) {
            TransitionAction transitionAction = (TransitionAction) commandEvent;
            if (transitionAction.isApplyAll()) {
                actionText = resources.getString(R.string.ve_undoredo_fun_name_transition_all);
            } else if (transitionAction.isDurationChange()) {
                actionText = resources.getString(R.string.ve_undoredo_fun_name_transition_duration);
                // The duration is turned into seconds with one decimal. Example: 1500 gives
                // "1.5s".
                extraText = EditorUtils.roundToOneDecimal(transitionAction.getDuration() / 1000.0F) + "s";
            } else {
                actionText = resources.getString(R.string.ve_undoredo_fun_name_transition);
                if (transitionAction.parent != null) {
                    int duration = transitionAction.getDuration();
                    extraText = transitionAction.parent.name + " " + EditorUtils.roundToOneDecimal(duration / 1000.0F) + "s";
                }
            }
        } else if (commandEvent instanceof ClipSourceOp) {
            actionText = resources.getString(R.string.ve_tool_replace_title);
        } else if (commandEvent instanceof SplitClipAction) {
            actionText = resources.getString(R.string.ve_tool_split_title);
        } else if (commandEvent instanceof ClipCacheAction) {
            actionText = resources.getString(R.string.ve_undoredo_fun_name_sort);
        } else if (commandEvent instanceof SpeedClipAction) {
            actionText = resources.getString(R.string.ve_tool_speed_title);
            // The extra text is 100 divided by 100 times the speed, that is, one over the speed.
            // Example: speed 0.5 gives 100 / 50 = 2.0, shown as "x2.0".
            extraText = "x" + EditorUtils.roundToOneDecimal(100.0f / (((SpeedClipAction) commandEvent).getSpeed() * 100.0f));
        } else if (commandEvent instanceof CanvasSizeAction) {
            actionText = resources.getString(R.string.ve_undoredo_fun_name_ratio);
        } else if (commandEvent instanceof ClipListAction) {
            actionText = resources.getString(R.string.ve_undoredo_fun_addclip);
        } else if (commandEvent instanceof KeyFrameTransformOperation) {
            int id = ((KeyFrameTransformOperation) commandEvent).groupId;
            // Key-frame and transform operations are named by their group id through
            // getUndoRedoTitle.
            actionText = getUndoRedoTitle(id);
        } else if (commandEvent instanceof ParamAction) {
            ParamAction colorAction = (ParamAction) commandEvent;
            if (colorAction.isApplyAll()) {
                actionText = resources.getString(R.string.ve_editor_filter_aplly_all);
            } else if (colorAction.isFilterChange()) {
                actionText = resources.getString(R.string.ve_tool_filter_title) + " " + colorAction.getFilterName();
            } else {
                actionText = resources.getString(R.string.ve_tool_filter_strength) + " " + colorAction.getLevel() + "%";
            }
        } else if (commandEvent instanceof AdjustEffectParamAction) {
            AdjustEffectParamAction adjustAction = (AdjustEffectParamAction) commandEvent;
            if (adjustAction.isApplyAll()) {
                actionText = resources.getString(R.string.ve_editor_undo_adjust_apply_all);
            } else {
                actionText = adjustAction.getParamName() + " " + adjustAction.getValue();
            }
        } else if (commandEvent instanceof ClipFlagOp) {
            ClipFlagOp mirrorAction = (ClipFlagOp) commandEvent;
            actionText = resources.getString(mirrorAction.isHorizontal()
                    ? R.string.ve_editor_transform_mirror_horizontal : R.string.ve_editor_transform_mirror_vertical);
        } else if (commandEvent instanceof EffectPropertyAction) {
            // the transform stage's edits: a gesture's (kept), a rotation (started) or a fit that
            // made the picture bigger (increasing) or smaller
            EffectPropertyAction transformAction = (EffectPropertyAction) commandEvent;
            if (transformAction.isKeep()) {
                actionText = resources.getString(R.string.ve_editor_undo_redo_transform);
            } else if (transformAction.isStart()) {
                actionText = resources.getString(R.string.ve_editor_transform_rotate);
            } else {
                actionText = resources.getString(transformAction.isIncreasing()
                        ? R.string.ve_editor_transform_fit_out : R.string.ve_editor_transform_fit_in);
            }
        } else if (commandEvent instanceof ReverseClipAction) {
            actionText = resources.getString(R.string.ve_tool_reverse_title);
        } else if (commandEvent instanceof ClipDuplicateOp) {
            actionText = resources.getString(R.string.ve_undoredo_fun_name_duplicate);
        } else if (commandEvent instanceof MuteClipAction) {
            MuteClipAction voiceAction = (MuteClipAction) commandEvent;
            actionText = resources.getString(voiceAction.isMuted()
                    ? R.string.ve_collage_mute_title : R.string.ve_collage_video_un_mute);
        } else if (commandEvent instanceof ClipDeleteAction) {
            ClipDeleteAction removeAction = (ClipDeleteAction) commandEvent;
            if (removeAction.isDuplicate()) {
                actionText = resources.getString(R.string.ve_undoredo_fun_name_duplicate);
            } else if (removeAction.isAddUndo()) {
                actionText = resources.getString(R.string.ve_undoredo_fun_addclip);
            } else {
                actionText = resources.getString(R.string.ve_undoredo_fun_name_del);
            }
        } else if (commandEvent instanceof CanvasSizeAction) {
            CanvasSizeAction bgAction = (CanvasSizeAction) commandEvent;
            if (bgAction.isApplyAll() && !bgAction.isRestore()) {
                actionText = resources.getString(R.string.ve_undoredo_fun_name_background_all);
            } else {
                actionText = resources.getString(R.string.ve_undoredo_fun_name_background);
            }
        } else if (commandEvent instanceof CombinedCacheAction) {
            actionText = resources.getString(R.string.ve_undoredo_fun_name_frezee_scene);
        } else if (commandEvent instanceof VolumeAction) {
            int volume = ((VolumeAction) commandEvent).getVolume();
            actionText = resources.getString(R.string.ve_undoredo_fun_name_volume, String.valueOf(volume));
        } else if (commandEvent instanceof ColorCurveAction) {
            actionText = resources.getString(R.string.ve_editor_undo_redo_color_curve);
        }
        // These two replace any label chosen above, so effect and proxy events always use the
        // helper's text.
        if (commandEvent instanceof EditorEventData) {
            actionText = UndoRedoTipHelper.getInstance().getTipText(commandEvent);
        }
        if (commandEvent instanceof ProxyBase) {
            actionText = UndoRedoTipHelper.getInstance().getProTipText(commandEvent);
        }
        // An event type with no label, or with an empty one, shows no tip.
        if (TextUtils.isEmpty(actionText)) {
            return;
        }
        // The undo or redo template is filled with the label, and any extra text is appended after
        // the whole formatted string.
        String result = resources.getString(isUndo ? R.string.ve_msg_undo_tip : R.string.ve_msg_redo_tip, actionText);
        if (!TextUtils.isEmpty(extraText)) {
            result += extraText;
        }
        // The toast is shown on the application context for 2000.
        ToastUtils.showText(AppContextHolder.getContext().getApplicationContext(), result, 2000);
    }

    /**
     * Maps the ids -100 to -109 to their titles. Any other id, including 0, keeps the split title
     * set at the start.
     */
    private String getUndoRedoTitle(int groupId) {
        Resources resources = AppContextHolder.getContext().getResources();
        String actionText = resources.getString(R.string.ve_tool_split_title);
        if (groupId == -100) {
            actionText = resources.getString(R.string.ve_editor_undo_reod_add_keyframe);
        } else if (groupId == -101) {
            actionText = resources.getString(R.string.ve_editor_undo_redo_remove_keyframe);
        } else if (groupId == -102) {

            actionText = resources.getString(R.string.ve_undoredo_fun_name_keyframe_transform);
        } else if (groupId == -104) {
            actionText = resources.getString(R.string.ve_editor_transform_rotate);
        } else if (groupId == -105) {
            actionText = resources.getString(R.string.ve_editor_transform_screen_zoom);
        } else if (groupId == -107) {
            actionText = resources.getString(R.string.ve_editor_transform_fit_out);
        } else if (groupId == -108) {
            actionText = resources.getString(R.string.ve_editor_transform_fit_in);
        } else if (groupId == -103) {
            actionText = resources.getString(R.string.ve_editor_undo_redo_change_pos);
        } else if (groupId == -106) {
            actionText = resources.getString(R.string.ve_editor_undo_redo_transform);
        } else if (groupId == -109) {
            actionText = resources.getString(R.string.ve_editor_move_key_frame);
        }
        return actionText;
    }

    /**
     * Asks the top stage to recompute its index, then passes that index to onIndexChanged. A
     * clip-edit stage, a missing stage or a negative index is skipped.
     */
    private void refreshStageView() {
        if (getMvpView() == null || getMvpView().getStageService() == null) {
            return;
        }
        AbstractStageView lastStageView = getMvpView().getStageService().getLastStageView();
        int index = -1;
        if (lastStageView != null) {
            lastStageView.refreshIndex();
            index = lastStageView.getIndex();
        }
        if (!(lastStageView instanceof ClipEditStageView) && index >= 0) {
            lastStageView.onIndexChanged(index);
        }
    }

    /**
     * Wires the controller to the engine when it reports onBoardClosed, and handles panel
     * visibility changes.
     */
    class EngineReadyListener extends EmptyEditorListener {
        @Override
        public void onBoardClosed() {
            // onDataReady runs first. It releases the old loader and detaches the clip and effect
            // observers from any earlier managers, so each observer is attached only once to the
            // new ones.
            onDataReady();

            LogUtilsV2.d("Engine Ready = " + Thread.currentThread().getName());
            clipManager = getMvpView().getEngineService().getClipManager();
            clipManager.addClipObserver(clipObserver);

            effectManager = getMvpView().getEngineService().getProjectManager();
            effectManager.addEffectObserver(effectObserver);

            trackManager = getMvpView().getEngineService().getProxyApi();
            trackManager.addProxyObserver(engineObserver);

            getMvpView().getPlayerService().addPlayerListener(playerCallback);

            // The timeline build is posted to the main thread as a BoardInitTask rather than run
            // inside this callback.
            io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new BoardInitTask(this));
        }

        /**
         * Creates a new timeline group, fills it from the caches, then makes sure the undo and
         * redo buttons exist. The order matters: bindTimeline needs the superTimeLine that
         * initTimeline creates.
         */
        final void rebuildTimeline() {
            initTimeline();
            bindTimeline(superTimeLine);
            initUndoRedoManager();
        }

        @Override
        public void setPanelVisible(boolean isHover) {
            if (!isHover) {
                refreshTimelineVisibility();
            }

            refreshTimeline();
        }
    }

    /**
     * Posts a BoardRefreshTask to the host activity's UI thread, but only for apply-all changes
     * and only when a view exists.
     */
    private void refreshOnUiThread(final boolean isShowResetBtn) {
        if (!isShowResetBtn) {
            return;
        }
        if (getMvpView() != null) {
            getMvpView().getHostActivity().runOnUiThread(new BoardRefreshTask(EditorBoardController.this));
        }
    }

    final void hideHover() {
        getMvpView().getHoverService().hideTipView(false);
    }

    @Override
    public void refreshTimeline() {
    }

    /**
     * For each key in the sparse array, sets the transition duration stored under it on the clip
     * item at that position. Example: keys 2 and 5 update clips 2 and 5. Positions outside the
     * current clip list, null entries and missing items are skipped.
     */
    private void applyClipDurations(SparseArray<ClipCacheEntry.CacheItem> clipList) {
        if (clipList == null) {
            return;
        }
        for (int i = 0; i < clipList.size(); i++) {
            int position = clipList.keyAt(i);
            // The clip list is read again for every key rather than once before the loop.
            List<ClipCacheEntry> clipCacheEntryList = clipManager.getClipList();
            if (CollectionUtils.isValidIndex(clipCacheEntryList, position)) {
                ClipCacheEntry clipCacheEntry = clipCacheEntryList.get(position);
                if (clipCacheEntry == null) {
                    continue;
                }
                ClipBean clipBean = superTimeLine.getClipApi().findItemById(clipCacheEntry.getClipKey());
                // The value is fetched again by key; since the key came from keyAt, it resolves to
                // the same entry.
                if (clipBean != null && clipList.get(position) != null) {
                    superTimeLine.getClipApi().setTransitionDuration(clipBean, clipList.get(position).duration);
                }
            }
        }
    }

    /**
     * Releases the current thumbnail loader and detaches the clip and effect observers. It is
     * called from onBoardClosed before new managers are attached.
     */
    @Override
    public void onDataReady() {
        if (thumbnailLoader != null) {
            thumbnailLoader.release();
        }
        if (clipManager != null) {
            clipManager.removeClipObserver(clipObserver);
        }

        if (effectManager != null) {
            effectManager.removeEffectObserver(effectObserver);
        }
    }

    @Override
    public RelativeLayout getTimelineContainer() {
        return rootLayout;
    }

    /**
     * Created lazily by getTimelineService. The group handlers call it directly, so
     * getTimelineService must have run before they use it.
     */
    private TimelineListener timelineCallback;

    @Override
    public TimelineListener getTimelineService() {

        if (timelineCallback == null) {
            timelineCallback = new TimelineListener() {

                @Override
                public void clearSelection() {
                    if (superTimeLine == null) {
                        return;
                    }
                    superTimeLine.getSelectApi().onSelect(null);
                }

                @Override
                public void selectClip(EffectDataModel effectDataModel) {
                    if (superTimeLine == null) {
                        return;
                    }
                    TrackBean trackItem = superTimeLine.getPopApi().findClipById(effectDataModel.getUniqueId());
                    superTimeLine.getSelectApi().onSelect(trackItem);
                }

                @Override
                public void selectMedia(ClipCacheEntry clipCacheEntry) {
                    if (superTimeLine == null) {
                        return;
                    }
                    ClipBean clipBean = superTimeLine.getClipApi().findItemById(clipCacheEntry.getClipKey());
                    superTimeLine.getSelectApi().onSelect(clipBean);
                    ClipEventTracker.trackClipClick();
                }

                @Override
                public void selectMusic(EffectDataModel effectDataModel) {
                    if (superTimeLine == null) {
                        return;
                    }
                    MusicBean trackItem = superTimeLine.getMusicApi().findTrackById(effectDataModel.getUniqueId());
                    superTimeLine.getSelectApi().onSelect(trackItem);
                }

                @Override
                public void setMusicNameHidden(boolean hidden) {
                    if (superTimeLine == null) {
                        return;
                    }
                    superTimeLine.getMusicApi().setNameHidden(hidden);
                }

                @Override
                public void setKeyFrameActive(boolean active) {
                    if (superTimeLine == null) {
                        return;
                    }
                    superTimeLine.getPopApi().setKeyFrameActive(active);
                }

                @Override
                public void setKeyFrameType(KeyFrameType keyFrameType) {
                    if (superTimeLine == null) {
                        return;
                    }
                    superTimeLine.getPopApi().setKeyFrameType(keyFrameType);
                }

                @Override
                public void onKeyFramesUpdated(String effectDataModel, List<KeyFrameBean> keyFrameList) {
                    if (superTimeLine == null) {
                        return;
                    }
                    TrackBean trackItem = superTimeLine.getPopApi().findClipById(effectDataModel);
                    if (trackItem == null) {
                        return;
                    }
                    superTimeLine.getPopApi().setKeyFrames(trackItem, keyFrameList);
                }

                @Override
                public void onKeyTimesUpdated(String effectDataModelId, List<Long> keyTimeList) {
                    if (superTimeLine == null) {
                        return;
                    }
                    ClipBean trackItem = superTimeLine.getClipApi().findItemById(effectDataModelId);
                    if (trackItem != null) {
                        superTimeLine.getClipApi().setKeyTimes(trackItem, keyTimeList);
                    }
                }

                @Override
                public int getCurProgress() {
                    // Returns 0 before the timeline exists.
                    return superTimeLine == null ? 0 : superTimeLine.getCurProgress();
                }

                // This refreshes the existing timeline item from the model, chosen by group id: 1 music, 4 sound effect, 20 and 8 collage, 3 subtitle, 6
                // glitch. Models in other groups, or without a matching item, change nothing.
                @Override
                public void updateClip(EffectDataModel effectDataModel) {
                    if (effectDataModel == null || superTimeLine == null) {
                        return;
                    }

                    // The undo and redo buttons are refreshed before any item is looked up, so
                    // they update even when nothing matches.
                    refreshUndoRedoState();
                    if (effectDataModel.groupId == 1) {
                        MusicBean musicBean = superTimeLine.getMusicApi().findTrackById(effectDataModel.getUniqueId());
                        if (musicBean != null) {
                            MusicBean musicBeanNew = TimelineBeanConverter.fillAudioBean(effectDataModel, musicBean);
                            superTimeLine.getMusicApi().updateTrack(musicBeanNew);
                        }
                    } else if (effectDataModel.groupId == 4) {
                        TrackBean trackItem = superTimeLine.getPopApi().findClipById(effectDataModel.getUniqueId());
                        if (trackItem != null) {
                            TrackBean trackBeanNew = TimelineBeanConverter.fillVideoBean(effectDataModel, trackItem);
                            superTimeLine.getPopApi().updateClip(trackBeanNew);
                        }
                    } else if (effectDataModel.groupId == 20) {
                        TrackBean trackItem = superTimeLine.getPopApi().findClipById(effectDataModel.getUniqueId());
                        if (trackItem != null) {
                            TrackBean trackBeanNew = TimelineBeanConverter.fillTrackBean(effectDataModel, trackItem);
                            superTimeLine.getPopApi().updateClip(trackBeanNew);
                        }
                    } else if (effectDataModel.groupId == 8) {
                        TrackBean trackItem = superTimeLine.getPopApi().findClipById(effectDataModel.getUniqueId());
                        if (trackItem != null) {
                            TrackBean trackBeanNew = TimelineBeanConverter.fillTrackBean(effectDataModel, trackItem);
                            superTimeLine.getPopApi().updateClip(trackBeanNew);
                        }
                    } else if (effectDataModel.groupId == 3) {
                        TrackBean trackItem = superTimeLine.getPopApi().findClipById(effectDataModel.getUniqueId());
                        if (trackItem instanceof SubtitleBean) {
                            trackItem = TimelineBeanConverter.fillTextBean(effectDataModel, (SubtitleBean) trackItem);
                            superTimeLine.getPopApi().updateClip(trackItem);
                        }
                    } else if (effectDataModel.groupId == 6) {
                        TrackBean trackItem = superTimeLine.getPopApi().findClipById(effectDataModel.getUniqueId());
                        if (trackItem instanceof GlitchBean) {
                            trackItem = TimelineBeanConverter.fillStickerBean(effectDataModel, (GlitchBean) trackItem);
                            superTimeLine.getPopApi().updateClip(trackItem);
                        }
                    }
                }

                @Override
                public void rebuildTimeline() {
                    if (superTimeLine == null) {
                        return;
                    }
                    superTimeLine.getClipApi().removeAll();
                    superTimeLine.getPopApi().removeAll();
                    superTimeLine.getMusicApi().removeAll();

                    if (thumbnailLoader != null) {
                        thumbnailLoader.release();
                    }
                    bindTimeline(superTimeLine);
                    refreshUndoRedoState();
                }

                @Override
                public void onRangeChanged(String id, int start, int end) {
                    if (superTimeLine == null) {
                        return;
                    }
                    if (!(superTimeLine.getPopApi().findClipById(id) instanceof GlitchBean)) {
                        return;
                    }
                    GlitchBean trackItem = (GlitchBean) superTimeLine.getPopApi().findClipById(id);
                    superTimeLine.getPopApi().setGlitchTimeRange(trackItem, new TimelineRange(start, end));
                }

                @Override
                public void setKeyFrameMode(boolean keyFrameMode) {
                    if (superTimeLine == null) {
                        return;
                    }
                    superTimeLine.getPopApi().setKeyFrameMode(keyFrameMode);
                }

                @Override
                public void onLayerChanged(String id, int layer) {
                    if (superTimeLine == null) {
                        return;
                    }

                    TrackBean trackItem = superTimeLine.getPopApi().findClipById(id);
                    if (trackItem == null ||
                            trackItem.segments == null || trackItem.segments.isEmpty()) {
                        return;
                    }

                    for (SegmentBean segmentBean : trackItem.segments) {
                        if (segmentBean.index == layer) {
                            superTimeLine.getPopApi().updateClipEffect(trackItem, segmentBean);
                            break;
                        }
                    }
                }

                @Override
                public void addEffectSegment(String id, SubGlitchModel subGlitchModel) {
                    if (superTimeLine == null) {
                        return;
                    }
                    TrackBean trackItem = superTimeLine.getPopApi().findClipById(id);
                    if (subGlitchModel == null || trackItem == null) {
                        return;
                    }

                    SegmentBean segmentBean = new SegmentBean(subGlitchModel.getEffectSubtype(),
                            subGlitchModel.getStart(),
                            subGlitchModel.getLength(),
                            GlitchColorPalette.getColorForPath(subGlitchModel.getGlitchPath()));
                    superTimeLine.getPopApi().addClipEffect(trackItem, segmentBean);
                }

                @Override
                public void onEffectsUpdated(String sourceId, List<SubGlitchModel> effectGroup) {
                    if (superTimeLine == null) {
                        return;
                    }
                    TrackBean trackItem = superTimeLine.getPopApi().findClipById(sourceId);
                    if (effectGroup == null || trackItem == null
                            || trackItem.segments == null) {
                        return;
                    }
                    List<SegmentBean> segmentBeanList = new ArrayList<>();
                    for (SubGlitchModel source : effectGroup) {
                        boolean isNew = true;
                        for (SegmentBean segmentBean : trackItem.segments) {
                            if (segmentBean.index != source.getEffectSubtype()) {
                                continue;
                            }
                            segmentBean.start = source.getStart();
                            segmentBean.length = source.getLength();
                            isNew = false;
                            segmentBeanList.add(segmentBean);
                            break;
                        }
                        if (isNew) {
                            segmentBeanList.add(new SegmentBean(source.getEffectSubtype(),
                                    source.getStart(),
                                    source.getLength(),
                                    GlitchColorPalette.getColorForPath(source.getGlitchPath())));
                        }
                    }

                    superTimeLine.getPopApi().setSegments(trackItem, segmentBeanList);
                }

                @Override
                public void updateEffectSegment(String sourceId, SubGlitchModel subGlitchModel) {
                    if (superTimeLine == null) {
                        return;
                    }
                    TrackBean trackItem = superTimeLine.getPopApi().findClipById(sourceId);
                    if (trackItem == null || subGlitchModel == null
                            || trackItem.segments == null || trackItem.segments.isEmpty()) {
                        return;
                    }

                    for (SegmentBean segmentBean : trackItem.segments) {
                        if (segmentBean.index != subGlitchModel.getEffectSubtype()) {
                            continue;
                        }
                        segmentBean.start = subGlitchModel.getStart();
                        segmentBean.length = subGlitchModel.getLength();
                        superTimeLine.getPopApi().setSegments(trackItem, trackItem.segments);
                        break;
                    }
                }

                @Override
                public void setFocusLocked(boolean locked) {
                    if (superTimeLine == null) {
                        return;
                    }
                    superTimeLine.getPopApi().setFocusLocked(locked);
                }
            };
        }


        return timelineCallback;
    }

    @Override
    public boolean isUndoRedoAttached() {
        // Reports false until initUndoRedoManager has created the manager.
        return undoRedoManager != null ? undoRedoManager.isAttached() : false;
    }

    /** Puts the undo and redo buttons into the editor's root layout. */
    public void bindRootLayout(RelativeLayout contentLayout) {
        initUndoRedoManager();
    }

    /**
     * Creates the manager only once. It is attached to the host activity and the root content
     * layout, and is also registered as a lifecycle observer of the activity. Both the undo and
     * the redo callback pause the player before asking the engine to step.
     */
    private void initUndoRedoManager() {
        if (undoRedoManager == null) {
            undoRedoManager = new EditorUndoRedoManager();
            undoRedoManager.attach(getMvpView().getHostActivity(), getMvpView().getRootContentLayout());
            getMvpView().getHostActivity().getLifecycle().addObserver(undoRedoManager);
            undoRedoManager.setCallback(new EditorUndoRedoManager.UndoRedoCallback() {
                @Override
                public void onUndo() {
                    getMvpView().getPlayerService().pause();
                    getMvpView().getEngineService().undo();
                }

                @Override
                public void onRedo() {
                    getMvpView().getPlayerService().pause();
                    getMvpView().getEngineService().redo();
                }
            });
        }
    }

    /**
     * Undo is enabled when the undo count is above 0, and redo when the redo count is above 0.
     * This requires clipManager to be set.
     */
    private void refreshUndoRedoState() {
        // modelCount holds the redo count and index holds the undo count.
        int modelCount = clipManager.getRedoCount();
        int index = clipManager.getUndoCount();

        if (undoRedoManager != null) {
            undoRedoManager.setUndoEnable(index > 0);
            undoRedoManager.setRedoEnable(modelCount > 0);
        }
    }

    /**
     * Hides the undo and redo buttons if the manager exists; handleUndoRedo also uses this for
     * type 1.
     */
    public void hideUndoRedo() {
        if (undoRedoManager != null) {
            undoRedoManager.hide();
        }
    }

    @Override
    public RelativeLayout getTimelineLayout() {
        return extraLayout;
    }

    public void setTimelineLayout(RelativeLayout layout) {
        this.extraLayout = layout;
    }

    /**
     * True when the timeline exists and its current time is below 1000. Example: 999 gives true
     * and 1000 gives false.
     */
    private boolean isProgressInRange() {
        return superTimeLine != null && superTimeLine.getProgressApi().getCurrentTime() < 1000L;
    }

    /**
     * Picks the pro or the normal transition list, depending on IapRouter.isProUser, and applies
     * it through the clip manager from the given index. A list of at most one entry is first
     * reported with its size and the service's pro status.
     */
    private void applyRandomTransition(int selectIndex) {
        List effectDataModelList = IapRouter.isProUser() ?
                TransitionHelper.getProTransitionPaths() : TransitionHelper.getNormalTransitionPaths();

        if (effectDataModelList.size() <= 1) {
            HashMap<String, String> params = new HashMap<>();
            params.put("size", effectDataModelList.size() + "");
            params.put("isProUser", IapRouter.isProUserFromService() + "");
            UserBehaviourRouter.onKVEvent("Dev_Apply_Random_Trans_Size", params);
        }
        // An empty list is still reported above, then returns here without applying anything.
        if (CollectionUtils.isEmpty(effectDataModelList)) {
            return;
        }
        // The list and 1000 are passed with two true flags and two nulls; how these choose and
        // apply a transition is decided inside the clip manager.
        clipManager.applyTransition(selectIndex, effectDataModelList, 1000, null, true, true, null);
    }
}
