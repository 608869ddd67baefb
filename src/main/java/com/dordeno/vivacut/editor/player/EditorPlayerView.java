/*
 * Hosts the editor's video preview: a StreamPlayer renders the storyboard into a SurfaceView, an
 * inflated controller bar shows progress and toggles play, and a watermark badge opens a purchase
 * flow. setPlayerData, rebuildStream and the surface callback build the stream through
 * rebuildPlayerInternal. That method either opens a new StreamPlayer or reactivates the existing
 * one, on the calling thread or on a new RxJava thread, while playerState keeps builds from
 * overlapping. Play requests go through PlayerHandler as delayed messages so innerPlay can retry
 * until the player is ready. PlayerStatusListener feeds engine status back to the controller and
 * the external PlayerCallback, and release frees the EventBus registration, pending messages and
 * engine.
 */
package com.dordeno.vivacut.editor.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import io.reactivex.Single;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.mobile.component.utils.view.ViewUtils;
import com.dordeno.vivacut.editor.EditorAnalytics;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorAnimConfig;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.common.EditorTracker;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.player.controller.ControllerView;
import com.dordeno.vivacut.editor.player.controller.ProgressSource;
import com.dordeno.vivacut.editor.player.seek.PlayerSeekThread;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.watermak.WaterMarkView;
import com.dordeno.vivacut.editor.watermark.WatermarkHelper;
import com.dordeno.vivacut.router.app.crash.CrashException;
import com.dordeno.vivacut.router.app.crash.CrashRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.iap.PurchaseResult;
import com.dordeno.xiaoying.common.LogUtils;
import com.dordeno.xiaoying.sdk.editor.player.StreamPlayer;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.utils.DisplayContextFactory;
import com.dordeno.xiaoying.sdk.utils.MediaUtils;
import com.dordeno.xiaoying.sdk.utils.StreamFactory;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.KeyframeManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xiaoying.engine.base.QDisplayContext;
import xiaoying.engine.base.QSessionStream;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QBitmap;
import xiaoying.utils.QRect;

/**
 * Implements ProgressSource; its overrides here are seekPlayer, getDuration and
 * getPlayerCurrentTime, and the controller is bound to this view as that source.
 */
public class EditorPlayerView extends RelativeLayout implements ProgressSource {

    private static final String TAG = "EditorPlayerView";
    /**
     * Handler message codes: MSG_PLAY_AID runs innerPlay and MSG_PLAY_RANGE_RESET_AID applies a
     * play range, both in PlayerHandler.
     */
    private static final int MSG_PLAY_AID = 24576;
    private static final int MSG_PLAY_RANGE_RESET_AID = 24581;

    /**
     * Set true by the engine's ready status (type 2), possibly from another thread, hence
     * volatile. initPlayerStream polls it after open and processInitStream resets it; it is
     * separate from playerState, which isPlayerReady reads.
     */
    private volatile boolean playerReady;
    /**
     * One-shot flag, consumed and cleared by the ready status, which then calls play.
     */
    private boolean autoPlayWhenReady;
    private boolean isTouchSeeking = false;    //标识是否正在拖动Controller Bar
    /**
     * Size the engine renders the stream at; surfaceSize is the on-screen size. updatePreviewSize
     * sets both.
     */
    private VeMSize streamSize;
    /**
     * Passed unchanged to StreamFactory.build; rebuildPlayer replaces it.
     */
    private int streamMode = 1;
    /**
     * Created on a build thread in initPlayerStream and read from the main thread, so volatile. It
     * is null before the first build and after unInitPlayer, and most public methods do nothing
     * while it is null.
     */
    private volatile StreamPlayer streamPlayer;
    // 0 idle, 1 building, 2 ready
    private volatile int playerState = 0;
    private SurfaceView surfaceView;
    private RelativeLayout surfaceLayout;
    private RelativeLayout previewLayout;
    private QStoryboard storyboard;
    private WaterMarkView watermarkView;
    private StreamPlayer.StatusCallback playCallback;
    private SurfaceHolder surfaceHolder;
    private VeMSize surfaceSize;
    /**
     * Start position passed to open and activate; unloadStream stores the current position here so
     * the next build resumes from it.
     */
    private int initTime;
    /**
     * Counts surfaceChanged calls: the first is ignored and later ones trigger a rebuild.
     * suspendPlayer resets it.
     */
    private int surfaceChangeCount = 0;
    /**
     * release sets this to null, so each use checks it first.
     */
    private PlayerHandler handler = new PlayerHandler(this);
    /**
     * Performs seeks for the player; it is cleared before rebuilds and bound to the StreamPlayer
     * once a build finishes.
     */
    private PlayerSeekThread playbackHelper;
    private PlayerCallback playerCallback;
    private ControllerView controllerView;
    private GestureDetector gestureDetector;
    /**
     * Holds background build subscriptions. release clears it and sets it to null, and the delayed
     * rebuild in surfaceChanged checks for that null to skip work.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Static, so shared by every instance. It caps innerPlay's retries at 10 and is reset by play,
     * pause and a successful innerPlay.
     */
    private static int playRetryCount = 0;
    /**
     * Set by suspendPlayer to end activePlayerStream's surface wait; rebuildStream clears it.
     */
    private boolean streamCancelled = false;
    /**
     * Frame rate passed to StreamFactory.build. It comes from the project data in setPlayerData or
     * from setFps.
     */
    private int mFps = 0;

    public EditorPlayerView(Context context) {
        this(context, null);
    }

    public EditorPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The view registers with EventBus during construction, so release
     * must be called to unregister it.
     */
    public EditorPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new SingleTapListener());
        playbackHelper = new PlayerSeekThread(false);
        initViews();
        registerEventBus();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Inflates a controller layout and throws IllegalStateException unless its root implements
     * ControllerView. The play button toggles: if a player exists and is playing it pauses,
     * otherwise play is scheduled and a tracking event is reported.
     */
    private void inflateController(int id) {
        View controller = LayoutInflater.from(getContext()).inflate(id, this, false);
        if (!(controller instanceof ControllerView)) {
            throw new IllegalStateException("player controller view must implements IPlayerControlller....");
        }
        addView(controller);
        controllerView = (ControllerView) controller;
        controllerView.bind(this);
        controllerView.setPlayClickListener(v -> {
            ViewUtils.onViewClicked(v);
            isTouchSeeking = false;
            if (streamPlayer != null && streamPlayer.isPlaying()) {
                pause();
            } else {
                play();
                EditorTracker.report(
                        EditorStage.getStageTitle(EditorAnimConfig.PLAY_STAGE),
                        EditorAnimConfig.PLAY_ACTION);
            }

        });
    }

    /**
     * Type 0 loads the normal controller layout and type 1 the simple one; any other value keeps
     * the current controller. The old controller is released and removed first so only one stays
     * attached.
     */
    public void switchController(int type) {
        if (type == 0) {
            if (controllerView != null) {
                controllerView.release();
                if (controllerView instanceof View) {
                    removeView((View) controllerView);
                }
            }
            inflateController(R.layout.editor_player_controller_normal);
        } else if (type == 1) {
            if (controllerView != null) {
                controllerView.release();
                if (controllerView instanceof View) {
                    removeView((View) controllerView);
                }
            }
            inflateController(R.layout.editor_player_controller_simple);
        }
    }

    /**
     * Inflates the shared layout with this view as parent, then the default controller. It then
     * wires the surface callback, preview click and touch, and the watermark click.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.editor_player_view_layout, this, true);
        inflateController(R.layout.editor_player_controller_normal);
        previewLayout = findViewById(R.id.preview_layout);
        surfaceLayout = findViewById(R.id.surface_layout);
        surfaceView = findViewById(R.id.surface_view);
        watermarkView = findViewById(R.id.btn_purchase_remove_watermark);
        watermarkView.setVisibility(WaterMarkView.shouldShowWatermark() ? VISIBLE : GONE);
        surfaceHolder = surfaceView.getHolder();
        if (surfaceHolder != null) {
            // SurfaceCallback keeps surfaceHolder current and rebuilds the stream on later surface
            // changes.
            surfaceHolder.addCallback(new SurfaceCallback());
            surfaceHolder.setFormat(PixelFormat.RGBA_8888);  //使用背景透明
        }

        // A click on the preview pauses playback.
        ViewClickHelper.setOnClickListener(v -> onPauseClick(v), previewLayout);
        // Touches go to the gesture detector for tap handling. Returning false lets the view's own
        // touch handling, and so the click listener, still run.
        previewLayout.setOnTouchListener((v, event) -> {
            onPreviewTouch(v, event);
            return false;
        });

        ViewClickHelper.setOnClickListener(v -> {
            onWatermarkClick(v);
        }, watermarkView);
    }

    void onPauseClick(View v) {
        pause();
    }

    boolean onPreviewTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }

    /**
     * Tries the watermark dialog first and opens the pro purchase screen only if
     * showWaterMarkDialog returns false. A successful payment in the dialog hides the badge; a
     * failure does nothing.
     */
    void onWatermarkClick(View v) {
        if (!WatermarkHelper.INSTANCE.showWaterMarkDialog(getContext(), new IapRouter.PayCallback() {
            @Override
            public void onSuccess() {
                watermarkView.setVisibility(GONE);
            }

            @Override
            public void onFailure() {

            }
        })) {
            IapRouter.launchProHome(getContext(), "watermark", new PlayerProStateListener(this));
        }
    }

    /**
     * Hides the watermark only when the result is pro, but reports the click in either case.
     */
    void onPurchaseResult(boolean isPro) {
        if (isPro) {
            watermarkView.setVisibility(GONE);
        }
        EditorAnalytics.reportWatermarkClick();
    }

    /**
     * Stores the storyboard, then builds only if both sizes are present and non-zero in each
     * dimension. A build here starts from position 0, applies the project fps, posts the layout
     * size and builds in the background.
     */
    public void setPlayerData(EngineHost hostService) {
        storyboard = hostService.getStoryboard();
        VeMSize streamSize = hostService.getStreamSize();
        VeMSize surfaceSize = hostService.getSurfaceSize();
        if (streamSize != null && surfaceSize != null && streamSize.width != 0 && streamSize.height != 0 && surfaceSize.width != 0 && surfaceSize.height != 0) {
            initTime = 0;
            applyProjectFps(hostService.getProjectItem());
            updatePreviewSize(streamSize, surfaceSize);
            rebuildPlayerInternal(false);
        }
    }

    /**
     * Leaves mFps unchanged when the project or its data item is missing.
     */
    private void applyProjectFps(ProjectItem projectItem) {
        if (projectItem != null && projectItem.mProjectDataItem != null) {
            mFps = projectItem.mProjectDataItem.fps;
        }
    }

    /**
     * Only stores the storyboard; nothing is rebuilt until a later rebuild call.
     */
    public void setStoryboard(QStoryboard storyboard) {
        this.storyboard = storyboard;
    }

    /**
     * EventBus calls this on the main thread; a successful purchase hides a visible watermark.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PurchaseResult result) {
        if (result.success && watermarkView != null) {
            if (watermarkView.getVisibility() == VISIBLE) {
                watermarkView.setVisibility(GONE);
            }
        }
    }


    /**
     * Stores both sizes at once for the next build. The layout change is posted to surfaceLayout's
     * queue so it runs on the main thread later.
     */
    public void updatePreviewSize(VeMSize streamSize, VeMSize surfaceSize) {
        LogUtils.e(TAG, "===updatePreviewSize===");
        this.streamSize = streamSize;
        this.surfaceSize = surfaceSize;
        surfaceLayout.post(() -> applyPreviewSize(surfaceSize));
    }

    /**
     * Sizes the surface container to the surface size in pixels and centres it in the parent; a
     * null size is ignored.
     */
    void applyPreviewSize(VeMSize previewSize) {
        if (previewSize != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(previewSize.width, previewSize.height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceLayout.setLayoutParams(params);
            surfaceLayout.requestLayout();
            surfaceLayout.invalidate();
        }
    }

    public void onLayoutReady() {

    }

    /**
     * With bTouchSeek, play is scheduled first; it only runs later through the handler. play may
     * clear and unbind a running seek helper, so the hasEditor check below rebinds it to the
     * current player before seeking.
     */
    private void innerSeek(int progress, boolean bTouchSeek) {
        LogUtils.e(TAG, "------InnerSeek progress:" + progress);
        if (bTouchSeek) {
            play();
        }
        if (playbackHelper != null) {
            if (!playbackHelper.hasEditor()) {
                playbackHelper.bindEditor(streamPlayer);
            }
            playbackHelper.seekTo(progress);
        }
    }

    /**
     * Runs from the handler. It plays only when the player exists, is ready and no seek is
     * running. Otherwise it reposts itself after 40 ms, up to 10 times, then stops without notice.
     */
    private void innerPlay() {
        LogUtils.e(TAG, "------InnerPlay-----");
        isTouchSeeking = false;
        if (streamPlayer != null && isPlayerReady() && !playbackHelper.isRunning()) {
            playRetryCount = 0;
            int currentPosition = streamPlayer.getCurrentPosition();
            VeRange veRange = streamPlayer.getPlayRange();
            // A position within 5 of the range end restarts from the range start. For example, a
            // range at 1000 with length 4000 ends at 5000; position 4998 differs by 2, so it seeks
            // to 1000 before playing.
            if (null != veRange && Math.abs(currentPosition - (veRange.getmPosition() + veRange.getmTimeLength())) < 5) {
                streamPlayer.seekTo(veRange.getmPosition());
            }
            streamPlayer.play();
        } else {
            if (playRetryCount < 10) {
                playRetryCount++;
                handler.sendEmptyMessageDelayed(MSG_PLAY_AID, 40);
            }
        }
    }

    /**
     * Clears streamCancelled so a surface wait in activePlayerStream can run again, then rebuilds.
     */
    public void rebuildStream(boolean bNeedSeek) {
        LogUtils.e(TAG, "===RebuildStream===");
        streamCancelled = false;
        rebuildPlayerInternal(bNeedSeek);
    }

    /**
     * Unlike rebuildStream, this always creates a new player on the calling thread with the given
     * mode and start time, even while a build is in progress.
     */
    public void rebuildPlayer(int mode, int initTime) {
        LogUtils.e(TAG, "===RebuildPlayer===");
        isTouchSeeking = false;
        streamMode = mode;
        this.initTime = initTime;
        processInitStream(true);
    }

    /**
     * Clears pending seeks and reapplies the storyboard's data clip with index 11 and no effect.
     * On a zero result it seeks to initialTime (a negative value becomes 0), optionally plays, and
     * posts a duration refresh; on any other result nothing more happens.
     */
    public void reopenPlayer(int initialTime, boolean needPlay) {
        LogUtils.e(TAG, "===ReopenPlayer===init time:" + initialTime);
        isTouchSeeking = false;
        if (playbackHelper != null) {
            playbackHelper.clear();
        }
        if (streamPlayer == null || storyboard == null) {
            return;
        }

        int result = streamPlayer.applyEffect(storyboard.getDataClip(), 11, null);
        boolean isSuccess = result == 0;
        if (initialTime < 0) {
            initialTime = 0;
        }
        if (isSuccess) {
            streamPlayer.seekTo(initialTime);
            LogUtils.e(TAG, "===ReopenPlayer seek End===");
            if (needPlay) {
                play();
            }
            post(this::refreshControllerDuration);
        }
    }

    /**
     * Posted from reopenPlayer so the controller is updated on the main thread.
     */
    final void refreshControllerDuration() {
        if (streamPlayer != null) {
            int streamDuration = streamPlayer.getStreamDuration();
            controllerView.setDuration(streamDuration);
        }
    }

    /**
     * Keeps the current position across a resize. It applies streamSize, reopens at that position
     * without playing, then gives the player a new display context for surfaceSize and redraws.
     */
    public void refreshPlayer() {
        if (streamPlayer == null) {
            return;
        }
        int currentPosition = streamPlayer.getCurrentPosition();
        streamPlayer.setStreamSize(streamSize);
        reopenPlayer(currentPosition, false);
        QDisplayContext displayContext = DisplayContextFactory.createDisplayContext(surfaceSize.width,
                surfaceSize.height, 1, surfaceHolder);
        streamPlayer.setDisplayContext(displayContext);
        streamPlayer.redraw();
    }

    // bNeedSeek true builds the stream on the calling thread, false in the background
    private void rebuildPlayerInternal(boolean bNeedSeek) {
        LogUtils.i(TAG, "$$$rebuildPlayerInter, EditorPlayerView" + this + ",state==" + playerState);
        // Nothing is built without a storyboard, a surface size and a non-empty storyboard; in
        // that case an existing player only has its display marked not ready.
        boolean bCheckSize = (storyboard != null && surfaceSize != null);
        boolean bCheckStoryboard = (bCheckSize && !EditorUtils.isStoryboardEmpty(storyboard));
        if (!bCheckStoryboard) {
            if (streamPlayer != null) {
                streamPlayer.setDisplayReady(false);
            }
            return;
        }
        if (playbackHelper != null) {
            playbackHelper.clear();
        }
        // While a build is running (state 1), this call is dropped rather than queued.
        if (playerState == 1) {
            LogUtils.e(TAG, "Rebuild Stream :Player init intercept，Player is building...");
        } else {
            // An existing player is reactivated with a new display; otherwise a new one is opened.
            if (streamPlayer != null) {
                processActiveStream(bNeedSeek);
            } else {
                processInitStream(bNeedSeek);
            }
        }
    }

    /**
     * Marks the state as building and resets engine readiness before the stream is created. It
     * also clears the old player's status callback before that player is replaced.
     */
    private void processInitStream(final boolean bNeedSeek) {
        LogUtils.e(TAG, "*********ProcessInitStream sync:" + bNeedSeek);
        playerState = 1;
        playerReady = false;
        if (playbackHelper != null) {
            playbackHelper.clear();
        }
        if (streamPlayer != null) {
            streamPlayer.setStatusCallback(null);
        }
        if (bNeedSeek) {
            initPlayerStream();
            if (playbackHelper != null) {
                playbackHelper.bindEditor(streamPlayer);
            }
            playerState = 2;
            isTouchSeeking = false;
        } else {
            // Single.just(true) with observeOn(newThread) runs initStreamResult on a fresh thread,
            // and the success or error handler runs on that same thread. On success state 2 is set
            // whatever the boolean result; if the build throws, the error is logged and
            // playerState stays 1.
            io.reactivex.disposables.Disposable disposable = Single.just(true).observeOn(io.reactivex.schedulers.Schedulers.newThread()).map(this::initStreamResult).subscribe(
                    this::onInitStreamDone,
                    EditorPlayerView::logInitError);
            // disposables is null after release.
            if (disposables != null) {
                disposables.add(disposable);
            }
        }
    }

    /**
     * Adapter for map: the input value is ignored and the open result is returned.
     */
    final Boolean initStreamResult(Boolean bNeedSeek) throws Exception {
        return initPlayerStream();
    }

    /**
     * Runs after a background build whose open succeeded or failed. It binds the seek helper to
     * the new player and marks the state ready.
     */
    final void onInitStreamDone(Boolean ignored) throws Exception {
        if (playbackHelper != null) {
            playbackHelper.bindEditor(streamPlayer);
        }
        playerState = 2;
        isTouchSeeking = false;
    }

    /**
     * Only the throwable's message text reaches the crash router.
     */
    static void logInitError(Throwable throwable) throws Exception {
        CrashRouter.logException(new CrashException(throwable.getMessage()));
    }

    /**
     * Same two paths as processInitStream, but the existing player is reused through activate;
     * playerReady is not reset here.
     */
    private void processActiveStream(boolean bNeedSeek) {
        LogUtils.e(TAG, "*********ProcessActiveStream sync:" + bNeedSeek);
        playerState = 1;
        if (bNeedSeek) {
            activePlayerStream();
            playerState = 2;
            isTouchSeeking = false;
        } else {
            io.reactivex.disposables.Disposable disposable = Single.just(true).observeOn(io.reactivex.schedulers.Schedulers.newThread()).map(this::activeStreamResult).subscribe(
                    this::onActiveStreamDone,
                    EditorPlayerView::logActiveError);
            disposables.add(disposable);
        }
    }

    final Boolean activeStreamResult(Boolean ignored) throws Exception {
        return activePlayerStream();
    }

    final void onActiveStreamDone(Boolean ignored) throws Exception {
        playerState = 2;
        isTouchSeeking = false;
    }

    static void logActiveError(Throwable throwable) throws Exception {
        CrashRouter.logException(new CrashException(throwable.getMessage()));
    }

    /**
     * Releases any previous player and creates a new one with its display not ready. It then
     * builds the session stream, waits for a valid surface and opens the player. It returns false
     * if no session stream can be built or the thread is interrupted during the wait.
     */
    private boolean initPlayerStream() {
        unInitPlayer();
        streamPlayer = new StreamPlayer();
        streamPlayer.setDisplayReady(false);
        QSessionStream sessionStream = createSessionStream();
        if (sessionStream == null) {
            return false;
        }
        int retryCount = 0;
        // Sleeps 40 ms at least twice and keeps waiting while the surface is missing or invalid.
        // For example, a surface that is valid from the start still costs two sleeps, about 80 ms.
        while (surfaceHolder == null || surfaceHolder.getSurface() == null || !surfaceHolder.getSurface().isValid() || retryCount < 2) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag before giving up.
                Thread.currentThread().interrupt();
                return false;
            }
            retryCount++;
        }
        QDisplayContext displayContext = DisplayContextFactory.createDisplayContext(surfaceSize.width,
                surfaceSize.height, 1, surfaceHolder);
        // Checked again because another caller of unInitPlayer may have cleared the player during
        // the wait.
        if (streamPlayer == null) {
            return false;
        }
        boolean result = streamPlayer.open(sessionStream, getPlayCallback(), surfaceSize, initTime, surfaceHolder,
                displayContext);

        // After a successful open, waits up to three 80 ms sleeps for the ready status to set
        // playerReady. The open result is returned whether or not that status arrived.
        if (result) {
            int waitCount = 0;
            while (!playerReady && waitCount < 3) {
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                waitCount++;
            }
        }
        LogUtils.e(TAG, "InitPlayerStream ----> initResult=" + result);
        return result;
    }

    /**
     * Changing the fps always opens a new player in the background, whatever the current state.
     */
    public void setFps(int mFps) {
        this.mFps = mFps;
        processInitStream(false);
    }

    /**
     * Waits for the surface like initPlayerStream, but streamCancelled cuts the wait short and
     * returns false. An interrupt is printed and the wait continues. Success means activate
     * returned 0.
     */
    private boolean activePlayerStream() {
        boolean result = false;
        int retryCount = 0;
        while (surfaceHolder == null || surfaceHolder.getSurface() == null || !surfaceHolder.getSurface().isValid() || retryCount < 2) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (streamCancelled) {
                return result;
            }
            retryCount++;
        }
        QDisplayContext displayContext = DisplayContextFactory.createDisplayContext(surfaceSize.width,
                surfaceSize.height, 1, surfaceHolder);
        if (streamPlayer == null) {
            return false;
        }
        int nRet = streamPlayer.activate(displayContext, initTime);
        if (nRet == 0) {
            result = true;
        }
        LogUtils.e(TAG, "ActivePlayerStream ----> activeResult=" + result);
        return result;
    }

    /**
     * Returns null without both storyboard and streamSize. Width and height go through
     * MediaUtils.alignTo with 2, and the target rect covers the whole aligned stream. The keyframe
     * manager is reset before the build.
     */
    private QSessionStream createSessionStream() {
        if (storyboard == null || streamSize == null) {
            return null;
        }
        int stream_width = streamSize.width;
        int stream_height = streamSize.height;
        stream_width = MediaUtils.alignTo(stream_width, 2);
        stream_height = MediaUtils.alignTo(stream_height, 2);
        QRect target_rect = new QRect(0, 0, stream_width, stream_height);
        KeyframeManager.getInstance().reset();
        QSessionStream sessionStream = StreamFactory.build(streamMode, storyboard, stream_width, stream_height,
                target_rect, 65537,
                0, 4, mFps);

        return sessionStream;
    }

    /**
     * Pauses, then marks a drag on the controller bar. The flag lets onExternalSeekChanged seek
     * and is passed to the external callback with each status.
     */
    public void onTrackingStart() {
        pause();
        isTouchSeeking = true;
    }

    /**
     * Ignores progress unless a drag is active, and seeks without scheduling play.
     */
    public void onExternalSeekChanged(int progress) {
        if (isTouchSeeking) {
            LogUtils.i(TAG, "onExternalSeekChanged progress:" + progress);
            pause();
            innerSeek(progress, false);
        }
    }

    @Override
    public void seekPlayer(int progress, boolean bTouchSeek) {
        LogUtils.e(TAG, "----Seek Player----");
        isTouchSeeking = false;
        pause();
        innerSeek(progress, bTouchSeek);
    }

    /**
     * Never plays directly; it posts MSG_PLAY_AID after 40 ms. If a seek is running, the helper is
     * cleared and unbound now and the delay becomes 80 ms.
     */
    public void play() {
        LogUtils.e(TAG, "----Play----");
        playRetryCount = 0;
        isTouchSeeking = false;
        int delayTime = 40;
        if (playbackHelper != null && playbackHelper.isRunning()) {
            delayTime = 80;
            playbackHelper.clear();
            playbackHelper.bindEditor(null);
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_PLAY_AID, delayTime);
        }
    }

    /**
     * Only a ready player is told to stop. A pause during a build leaves the player alone but
     * still resets the retry count.
     */
    public void pause() {
        LogUtils.e(TAG, "----Pause----");
        playRetryCount = 0;
        if (streamPlayer != null) {
            if (isPlayerReady()) {
                streamPlayer.setPlaying(false);
            }
        }
    }

    @Override
    public int getDuration() {
        return getPlayerDuration();
    }

    /**
     * Passes -1 as the start position, which the handler treats as no seek.
     */
    public void setPlayRange(int rangeStart, int rangeLength, boolean bNeedPlay) {
        if (streamPlayer != null) {
            int posSeek = -1;
            setPlayRangeAndStart(rangeStart, rangeLength, bNeedPlay, posSeek);
        }
    }

    /**
     * Pauses and replaces any pending range message, so only the latest range is applied. Start
     * and length travel in arg1 and arg2 and the start position in obj. Play is scheduled when
     * asked even without a player, and innerPlay then retries.
     */
    public void setPlayRangeAndStart(int rangeStart, int rangeLength, boolean bNeedPlay, int startPositon) {
        LogUtils.e(TAG, "SetPlayRange ,start:" + rangeStart + ",length:" + rangeLength + ",startPositon:" + startPositon);
        if (streamPlayer != null) {
            pause();
            if (handler != null) {
                handler.removeMessages(MSG_PLAY_RANGE_RESET_AID);
                Message msg = handler.obtainMessage(MSG_PLAY_RANGE_RESET_AID, rangeStart, rangeLength, startPositon);
                handler.sendMessage(msg);
            }
        }

        if (bNeedPlay) {
            play();
        }
    }

    /**
     * Reapplies an effect on the storyboard's data clip at the given index.
     */
    public void refreshStoryboardEffect(int index, QEffect effect) {
        LogUtils.e(TAG, "------RefreshStoryboardEffect...");
        if (streamPlayer != null && storyboard != null) {
            streamPlayer.applyEffect(storyboard.getDataClip(), index, effect);
        }
    }

    /**
     * Finds the clip by index through ClipUtils and applies the effect to it; an index that yields
     * no clip is ignored.
     */
    public void refreshClipEffect(int clipIndex, int index, QEffect effect) {
        LogUtils.e(TAG, "------RefreshClipEffect...");
        QClip clip = null;
        if (streamPlayer != null) {
            clip = ClipUtils.getClip(storyboard, clipIndex);
            if (clip != null) {
                streamPlayer.applyEffect(clip, index, effect);
            }
        }
    }

    public void addEffect(QEffect effect) {
        if (streamPlayer != null) {
            streamPlayer.addEffect(effect);
        }
    }

    public void removeEffect(QEffect effect) {
        if (streamPlayer != null) {
            streamPlayer.removeEffect(effect);
        }
    }

    /**
     * Returns false without a player; otherwise returns the player's result.
     */
    public boolean applyEffectBitmap(QEffect effect, int extraIdx, QBitmap aiBitmap) {
        boolean ret = false;
        if (streamPlayer != null) {
            ret = streamPlayer.updateEffectBitmap(effect, extraIdx, aiBitmap);
        }
        return ret;
    }

    /**
     * Returns null without a player.
     */
    public Bitmap getFrameBitmap(int width, int height) {
        if (streamPlayer != null) {
            return streamPlayer.getFrameBitmap(width, height);
        }
        return null;
    }

    public boolean updateClipBitmap(QClip clip, QBitmap aiBitmap) {
        if (streamPlayer != null) {
            return streamPlayer.updateClipBitmap(clip, aiBitmap);
        }
        return false;
    }

    public void refreshDisplay() {
        LogUtils.e(TAG, "------RefreshDisplay");
        if (streamPlayer != null) {
            streamPlayer.redraw();
        }
    }

    public VeMSize getSurfaceSize() {
        return surfaceSize;
    }

    @Override
    public int getPlayerCurrentTime() {
        if (streamPlayer != null) {
            return streamPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Passes the play state and the current time (0 without a player) to the controller's time
     * format.
     */
    public void onPlayStateChanged(boolean isPlay) {
        controllerView.setHoursFormat(isPlay, getPlayerCurrentTime());
    }

    public int getPlayerDuration() {
        if (streamPlayer != null) {
            return streamPlayer.getPlayerDuration();
        }
        return 0;
    }

    /**
     * Created lazily once and reused for every player this view opens.
     */
    private StreamPlayer.StatusCallback getPlayCallback() {
        if (playCallback == null) {
            playCallback = new PlayerStatusListener();
        }
        return playCallback;
    }

    public void setStreamCloseEnable(boolean enable) {
        if (streamPlayer != null) {
            streamPlayer.setStreamCloseEnable(enable);
        }
    }

    public boolean isPlaying() {
        if (streamPlayer != null) {
            return streamPlayer.isPlaying();
        }
        return false;
    }

    public void hideWatermark() {
        if (watermarkView != null) {
            watermarkView.setVisibility(GONE);
        }
    }

    public void showWatermark() {
        if (watermarkView != null) {
            watermarkView.setVisibility(VISIBLE);
        }
    }

    public void setPlayerExCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    public RelativeLayout getPreviewLayout() {
        return previewLayout;
    }

    public RelativeLayout getSurfaceLayout() {
        return surfaceLayout;
    }

    public void setPlayerInitTime(int initTime) {
        this.initTime = initTime;
    }

    public void setAutoPlayWhenReady(boolean bAutoPlayWhenReady) {
        this.autoPlayWhenReady = bAutoPlayWhenReady;
    }

    /**
     * Readiness here is build state 2, not the engine's playerReady flag.
     */
    public boolean isPlayerReady() {
        return playerState == 2;
    }

    /**
     * Cancels any surface wait, saves the position and closes the stream; resetFlag also releases
     * the player. Resetting surfaceChangeCount means the next first surfaceChanged will not
     * trigger a rebuild.
     */
    public void suspendPlayer(boolean resetFlag) {
        streamCancelled = true;
        unloadStream();
        if (resetFlag) {
            unInitPlayer();
        }
        surfaceChangeCount = 0;
    }

    /**
     * Saves the current position into initTime before closing, so the next build resumes there,
     * and sets the state to idle. If the storyboard's engine reports ready, the player is released
     * too; the seek helper is always unbound.
     */
    public void unloadStream() {
        if (streamPlayer != null) {
            pause();
            initTime = streamPlayer.getCurrentPosition();
            streamPlayer.close();
            playerState = 0;
            if (storyboard != null && MediaUtils.isEngineReady(storyboard.getEngine())) {
                unInitPlayer();
            }
        }
        playbackHelper.bindEditor(null);
    }

    /**
     * Synchronized because initPlayerStream calls it on build threads while other calls come from
     * the main thread. It releases and drops the player, sets the state to idle and clears the
     * seek helper.
     */
    public synchronized void unInitPlayer() {
        LogUtils.e(TAG, "==========UnInitPlayer===========");

        if (streamPlayer != null) {
            streamPlayer.release();
            streamPlayer = null;
        }
        playerState = 0;
        playbackHelper.clear();
        playbackHelper.bindEditor(null);
    }

    /**
     * Clears subscriptions and pending messages and sets both fields to null so later checks see
     * them gone. It then unregisters from EventBus and releases the player.
     */
    public void release() {
        if (disposables != null) {
            disposables.clear();
            disposables = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        unregisterEventBus();
        unInitPlayer();
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps surfaceHolder pointing at the live holder that the build threads poll.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtils.e(TAG, "Surface --> surfaceCreated");
            surfaceHolder = holder;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtils.e(TAG, "Surface --> surfaceChanged:SurfaceHolder==" + holder);

            surfaceHolder = holder;
            // The first change after creation or a suspend is skipped. Each later one schedules a
            // background rebuild on the main thread after 10 ms, unless release has set
            // disposables to null. For example, count 1 is skipped and count 2 rebuilds.
            surfaceChangeCount++;
            if (surfaceChangeCount > 1) {
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (disposables != null) {
                            rebuildStream(false);
                        }
                    }
                }, 10, TimeUnit.MILLISECONDS);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtils.e(TAG, "Surface --> surfaceDestroyed");
        }
    }

    /**
     * Holds the view weakly, and drops messages once the view is collected.
     */
    public static class PlayerHandler extends Handler {

        private WeakReference<EditorPlayerView> viewRef;

        PlayerHandler(EditorPlayerView playerView) {
            viewRef = new WeakReference<>(playerView);
        }

        @Override
        public void handleMessage(Message msg) {
            EditorPlayerView playerView = viewRef.get();
            if (playerView == null) {
                return;
            }
            switch (msg.what) {
                case MSG_PLAY_AID:
                    // Removes other queued play messages, so several play calls close together
                    // lead to a single innerPlay.
                    removeMessages(MSG_PLAY_AID);
                    playerView.innerPlay();

                    break;
                case MSG_PLAY_RANGE_RESET_AID:
                    // Ignored unless the player is ready; a range equal to the current one is not
                    // applied again.
                    if (playerView.streamPlayer != null && playerView.isPlayerReady()) {
                        int rangeStart = msg.arg1;
                        int rangeLength = msg.arg2;
                        VeRange veRange = new VeRange(rangeStart, rangeLength);
                        if (!veRange.equals(playerView.streamPlayer.getPlayRange())) {
                            playerView.streamPlayer.setPlayRange(veRange);
                        }
                        // A seek position outside the range moves to the range start. For example,
                        // with a range starting at 2000 with length 3000, position 6000 seeks to
                        // 2000, while 5000 is kept because it equals the end.
                        int posSeek = msg.obj != null ? (Integer) msg.obj : -1;
                        if (posSeek >= 0) {
                            if (posSeek < rangeStart || posSeek > (rangeStart + rangeLength)) {
                                posSeek = rangeStart;
                            }
                            playerView.streamPlayer.seekTo(posSeek);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Reports a tap to the external callback with the current time and the tap point relative to
     * the surface container's top-left corner; returns false.
     */
    private class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (playerCallback != null) {
                Point point = new Point((int) e.getX(), (int) e.getY());
                point.x -= surfaceLayout.getLeft();
                point.y -= surfaceLayout.getTop();
                playerCallback.onPositionChanged(getPlayerCurrentTime(), point);
            }
            return false;
        }
    }

    /**
     * Sends every status to the external callback with the drag flag, then updates the controller
     * for types 2, 3, 4 and 5.
     */
    private class PlayerStatusListener implements StreamPlayer.StatusCallback {
        @Override
        public void onStatusChanged(int type, int arg1) {
            if (playerCallback != null) {
                LogUtils.i(TAG, "@@@@@@onStatusChanged progress=" + arg1 + ", isTouchTrackingSeek=" + isTouchSeeking);
                playerCallback.onSeekRangeChanged(type, arg1, isTouchSeeking);
            }

            switch (type) {
                // Type 3, logged as running, moves the controller to the progress and shows it
                // playing; types 4 and 5 below show it stopped.
                case 3:
                    LogUtils.i(TAG, ">>>MSG_PLAYER_RUNNING progress=" + arg1);
                    controllerView.scheduleSeek(arg1, false);
                    controllerView.setPlaying(true);
                    break;
                case 4:
                    LogUtils.i(TAG, ">>>MSG_PLAYER_PAUSED progress=" + arg1);
                    controllerView.scheduleSeek(arg1, true);
                    controllerView.setPlaying(false);
                    break;
                case 5:
                    LogUtils.i(TAG, ">>>MSG_PLAYER_STOPPED ");
                    controllerView.scheduleSeek(arg1, true);
                    controllerView.setPlaying(false);
                    break;
                case 2:
                    // Type 2, logged as ready, sets playerReady for initPlayerStream's wait and
                    // enables and redraws the display. It sends duration and position to the
                    // controller and plays once if autoPlayWhenReady was set.
                    playerReady = true;
                    if (streamPlayer != null) {
                        int curPostion = streamPlayer.getCurrentPosition();
                        LogUtils.i(TAG, ">>>MSG_PLAYER_READY progress=" + curPostion);

                        streamPlayer.setDisplayReady(true);
                        streamPlayer.redraw();

                        int duration = streamPlayer.getPlayerDuration();
                        controllerView.setDuration(duration);
                        controllerView.scheduleSeek(curPostion, true);
                        controllerView.setPlaying(false);
                        if (autoPlayWhenReady) {
                            autoPlayWhenReady = false;
                            play();
                        }
                    }
                    break;
            }
        }
    }

}
