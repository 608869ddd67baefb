/*
 * Previews a single clip on a SurfaceView by wrapping it in a one-clip storyboard and driving a
 * StreamPlayer through play, pause, range selection and seeking, with an optional pan-and-zoom
 * crop overlay on top. setSource has to run first, because it builds the storyboard and fixes the
 * fitted video size and the container size that most later calls read without checks. The stream
 * is opened on an RxJava io thread, while play starts, surface refreshes and range seeks are
 * posted to PlayHandler on the main thread, which retries them every 40 ms until playState reaches
 * 2. Player status events come back through PlayerEventListener into the controller view and the
 * play button, whose selected flag is the view's own record of whether playback is wanted. Crop
 * gestures on the TransformFakeView are debounced and then written to clip 0 as a transform, after
 * which the player redraws.
 */
package com.dordeno.vivacut.editor.trim.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.dordeno.mobile.component.utils.click.ClickUtils;
import com.dordeno.mobile.component.utils.effect.ViewEffectUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.player.controller.DefaultPlayController;
import com.dordeno.vivacut.editor.player.controller.ControllerView;
import com.dordeno.vivacut.editor.player.controller.ProgressSource;
import com.dordeno.vivacut.editor.player.seek.PlayerSeekThread;
import com.dordeno.vivacut.editor.widget.transform.TransformFakeView;
import com.dordeno.vivacut.editor.widget.transform.TransformGestureListener;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.xiaoying.common.LogUtils;
import com.dordeno.xiaoying.sdk.editor.player.StreamPlayer;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.DisplayContextUtils;
import com.dordeno.xiaoying.sdk.utils.FloatUtils;
import com.dordeno.xiaoying.sdk.utils.SessionStreamUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ResourceHelper;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;
import com.dordeno.xiaoying.sdk.utils.storyboard.StoryboardUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QDisplayContext;
import xiaoying.engine.base.QSessionStream;
import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QRect;

public class VideoPlayerView extends RelativeLayout implements ProgressSource {

    /**
     * One-clip storyboard built by setSource; clip 0 is the clip that the crop transform reads
     * from and writes to.
     */
    private QStoryboard storyboard;
    /**
     * Raw video size fitted into containerSize by setSource; it sets the surface layout size, the
     * pixel basis for crop shifts and the size passed to the player.
     */
    private VeMSize videoSize;
    private VeMSize containerSize;
    private StreamPlayer.StatusCallback playCallback;
    /**
     * Seek worker bound to the current StreamPlayer; while it reports isRunning, play and range
     * seeks wait 80 ms instead of 40.
     */
    private PlayerSeekThread playerHelper;
    private StreamPlayer playerEngine = null;
    /**
     * Position handed to open and activate; it stays -1 until onActivityPause or closeStream
     * stores the player's current position.
     */
    private int resumePosition = -1;
    /**
     * 0 after onActivityPause, 1 while a stream is being opened or activated, and 2 once that step
     * has finished; isPlaybackReady gates play, pause and range seeks on 2.
     */
    private volatile int playState = 0;
    private PlayHandler handler = new PlayHandler(this);

    SurfaceView surfaceView;
    ImageButton playButton;
    RelativeLayout surfaceLayout;
    private TransformFakeView transformView;
    private CropView cropView;
    private CropCallback cropCallback;
    /**
     * Assigned when scheduleTransformSync subscribes, so gesture callbacks that arrive before a
     * transform view exists are dropped.
     */
    private io.reactivex.Emitter<Boolean> gestureEmitter;
    private PlayStateListener playerListener;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private ControllerView playbackController;

    private boolean repeatMode = false;
    private boolean interactionDisabled = false;
    /**
     * Set by status event 2 and polled by openStream on the io thread, hence volatile;
     * startPlayback clears it before each open.
     */
    private volatile boolean streamReady = false;

    private SurfaceHolder surfaceHolder;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_play_view_layout, this, true);
        surfaceLayout = findViewById(R.id.layout_surface);
        surfaceView = findViewById(R.id.surface_view);
        playButton = findViewById(R.id.play_btn);

        initSurface();
        playerHelper = new PlayerSeekThread(false);

        // 监听播放按钮点击事件
        ClickUtils.setThrottleClickListener(obj -> onPlayButtonClick(playButton), playButton);
        ClickUtils.setThrottleClickListener(obj -> onSurfaceClick(surfaceLayout), surfaceLayout);
        // Fallback controller; it is not bound to this view until setPlayControllerView runs.
        if (playbackController == null) {
            this.playbackController = new DefaultPlayController();
        }
    }

    final void onPlayButtonClick(View view) {
        toggle();
    }

    final void onSurfaceClick(View view) {
        toggle();
    }

    public void setCropCallback(CropCallback callback) {
        this.cropCallback = callback;
    }

    /**
     * One-way switch: nothing clears interactionDisabled, and setPlayButtonState keeps the button
     * hidden from then on.
     */
    public void disableInteraction() {
        this.interactionDisabled = true;
        this.playButton.setClickable(false);
        this.playButton.setLongClickable(false);
        this.playButton.setVisibility(INVISIBLE);
        this.surfaceLayout.setClickable(false);
    }

    /**
     * Builds the gesture overlay once, so later calls do nothing. The interceptor callbacks
     * dereference cropView, so applyCrop must create it before the first gesture arrives.
     */
    private void initTransformView(VeMSize videoSize) {
        if (transformView == null) {
            RelativeLayout parentView = findViewById(R.id.surfaceContainer);
            LayoutParams transformParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            transformView = new TransformFakeView(getContext());
            parentView.addView(transformView, transformParam);
            transformView.initLayout(videoSize);
            transformView.setOnGestureListener(gestureListener);
            transformView.setOnFakerViewListener(fakeViewListener);
            transformView.setTouchInterceptor(new TransformFakeView.TouchInterceptor() {
                @Override
                public boolean canMoveX(float x, float scale, float rotation) {
                    // True when the horizontal shift lies beyond the crop view's allowed shift at
                    // this scale; with a limit of 120 px, x = -150 gives true and x = 80 gives
                    // false.
                    return Math.abs(x) > cropView.getMaxShiftX(scale);
                }

                @Override
                public boolean canMoveY(float y, float scale, float rotation) {
                    return Math.abs(y) > cropView.getMaxShiftY(scale);
                }

                @Override
                public boolean canScale(float x, float y, float scale, float rotation) {
                    // Scaling is flagged as soon as either axis is out of bounds.
                    return Math.abs(x) > cropView.getMaxShiftX(scale) || Math.abs(y) > cropView.getMaxShiftY(scale);
                }

                @Override
                public float getBoundX(float scale) {
                    return cropView.getMaxShiftX(scale);
                }

                @Override
                public float getBoundY(float scale) {
                    return cropView.getMaxShiftY(scale);
                }
            });
            // Restores the clip's saved transform into the overlay, then starts the debounce
            // pipeline that writes gestures back.
            applyTransformEffect();
            scheduleTransformSync();
        }
    }

    /**
     * Reads clip 0's transform effect properties and maps them into overlay units: indices 0, 3
     * and 4 decode as value / 5000 - 10 and index 2 as value / 100. For example, a stored x of
     * 50500 gives 0.1, which on a 1080 px wide video shifts the overlay by 108 px, and a scale of
     * 150 gives 1.5. Nothing happens without an engine, a storyboard or a clip.
     */
    private void applyTransformEffect() {
        QEngine qEngine = ResourceHelper.getInstance().getEngine();
        if (qEngine != null && storyboard != null && storyboard.getClip(0) != null) {
            QStyle.QEffectPropertyData[] data =
                    EffectUtils.getEffectPropertyData(qEngine, storyboard.getClip(0), -10, 5404319552844595212L);
            float angle = (data[0].mValue / 5000f) - 10f;
            float scale = data[2].mValue / 100f;
            float x = (data[3].mValue / 5000f) - 10f;
            float y = (data[4].mValue / 5000f) - 10f;
            transformView.setTransformState(scale, videoSize.width * x, videoSize.height * y, angle);
            // A delayed MSG_RE_RESUME follows, so the surface is reactivated and redrawn with the
            // restored state.
            scheduleFrameRefresh();
        }
    }

    /**
     * Converts the mask rect, whose edges are scaled by 1/10000 of the displayed size, into
     * pixels; a left of 2500 on a 1080 px width becomes 270. The values reach setCropRegion in the
     * order left, right, top, bottom.
     */
    private void setCropRect(int vidWidth, int vidHeight, int width, int height) {
        if (cropView == null) {
            return;
        }
        QRect maskRect = ClipPropertyUtils.getMaskRect(vidWidth, vidHeight, width, height);
        float x = maskRect.left * 1f / 10000 * vidWidth;
        int width1 = (int) (maskRect.right * 1f / 10000 * vidWidth);
        float y = maskRect.top * 1f / 10000 * vidHeight;
        int height1 = (int) (maskRect.bottom * 1f / 10000 * vidHeight);
        cropView.setCropRegion((int) x, width1,
                (int) y, height1);
    }

    /**
     * A null or empty spec does nothing. videoSize and containerSize are read without checks, so
     * setSource must have run. The crop view is created only once, so a later call with a
     * different spec keeps the first crop region.
     */
    public void applyCrop(VideoSpec videoSpec) {
        if (videoSpec != null && !videoSpec.isEmpty()) {
            // 准备裁切蒙版
            initTransformView(videoSize);
            if (cropView == null) {
                cropView = new CropView(getContext());
                cropView.setMaskColor(getResources().getColor(R.color.black_p50));
                // Each dimension is capped at the container's, e.g. a 1200x675 video in a
                // 1080x1920 container gives 1080x675.
                final int width = videoSize.width > containerSize.width ? containerSize.width : videoSize.width;
                final int height = videoSize.height > containerSize.height ? containerSize.height : videoSize.height;
                setCropRect(width, height, videoSpec.width(), videoSpec.height());
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                transformView.addAuxiliaryView(cropView, params);
            }
        }
    }

    /**
     * Centres the video in the container and clips it to this view's bounds; with a 1080x1920
     * container and a 1080x608 video the region is left 0, top 656, right 1080, bottom 1264,
     * provided the view is at least that large.
     */
    public RectF getVideoShowRegion() {
        float left = Math.max(0, (containerSize.width - videoSize.width) / 2f);
        float top = Math.max(0, (containerSize.height - videoSize.height) / 2f);
        float right = Math.min(videoSize.width + left, getWidth());
        float bottom = Math.min(videoSize.height + top, getHeight());
        return new RectF(left, top, right, bottom);
    }

    /**
     * Until applyCrop has built the overlay, this returns a spec whose edges are all -1 and which
     * carries only the rotation. Otherwise the crop view turns the overlay's current shift and
     * scale into a pixel rect, and the scale is stored on the spec as well.
     */
    public VideoSpec getCropSpec(int rotation) {
        if (transformView != null) {
            float dx = transformView.getShiftX();
            float dy = transformView.getShiftY();
            float scale = transformView.getScale();
            Rect rect = cropView.getCropRect(dx, dy, scale);
            VideoSpec videoSpec = new VideoSpec(rect.left, rect.top, rect.right, rect.bottom, rotation);
            videoSpec.setScale(scale);
            return videoSpec;
        }
        return new VideoSpec(-1, -1, -1, -1, rotation);
    }

    /**
     * Only the continuous transform callbacks feed the debounce stream; start and end are ignored,
     * so a commit depends on the 100 ms quiet period rather than on the gesture ending.
     */
    private TransformGestureListener gestureListener = new TransformGestureListener() {
        @Override
        public void onTransformEnd(int mode) {

        }

        @Override
        public void onRotateScale(float rotation, float scale) {
            if (gestureEmitter != null) {
                gestureEmitter.onNext(true);
            }
        }

        @Override
        public void onTransformChanged(float translateX, float translateY, float scale, float rotation,
                boolean justMove) {
            if (gestureEmitter != null) {
                gestureEmitter.onNext(true);
            }
        }

        @Override
        public void onTransformStart() {

        }
    };

    /**
     * Each gesture event pushes true into the emitter, and debounce emits only after 100 ms with
     * no new event. A drag sending events every 16 ms therefore commits once, about 100 ms after
     * the last move. The disposable goes into disposables so that release stops it.
     */
    private void scheduleTransformSync() {
        io.reactivex.disposables.Disposable disposable = Observable.create((io.reactivex.ObservableEmitter<Boolean> emitter) -> bindGestureEmitter(emitter))
                .debounce(100, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(o -> onGestureCommit(o));
        disposables.add(disposable);
    }

    /**
     * Captures the emitter created on subscription so that gesture callbacks can feed it.
     */
    final void bindGestureEmitter(io.reactivex.ObservableEmitter<Boolean> emitter) throws Exception {
        this.gestureEmitter = emitter;
    }

    final void onGestureCommit(Boolean commitState) throws Exception {
        commitTransform();
    }

    /**
     * cropCallback is notified first, whatever the outcome. Shifts are divided by the fitted video
     * size before being written to clip 0, so 108 px on a 1080 px width becomes 0.1, the same unit
     * applyTransformEffect reads back. The player redraws only when the engine reports that the
     * write succeeded.
     */
    private void commitTransform() {
        if (cropCallback != null) {
            cropCallback.onCropUpdated();
        }
        QEngine qEngine = ResourceHelper.getInstance().getEngine();
        float tx = transformView.getShiftX() / videoSize.width;
        float ty = transformView.getShiftY() / videoSize.height;
        boolean ret = ClipPropertyUtils.applyClipTransform(qEngine, storyboard.getClip(0), tx, ty,
                transformView.getScale());
        if (ret) {
            playerEngine.redraw();
        }
    }

    /**
     * The play button's selected flag, not the engine's state, decides whether this pauses or
     * plays.
     */
    public void toggle() {
        if (playButton.isSelected()) {
            pause();
        } else {
            play();
        }
    }

    public void setRepeatMode(boolean repeatMode) {
        this.repeatMode = repeatMode;
    }


    /**
     * Registers SurfaceCallback so that surfaceHolder follows surface creation and changes, and
     * each change schedules a frame refresh.
     */
    public void initSurface() {
        surfaceHolder = surfaceView.getHolder();
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(new SurfaceCallback());
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            surfaceHolder.setFormat(PixelFormat.RGBA_8888);
        }
    }

    /**
     * Builds the storyboard and fixes the sizes that playback and crop calls read, but opens no
     * stream; that happens when a MSG_RE_RESUME finds no player.
     */
    public void setSource(QClip clip, VeMSize containerSize, VeMSize rawVideoSize, PlayStateListener listener) {
        storyboard = StoryboardUtils.createStoryboard(clip);
        this.containerSize = containerSize;
        this.videoSize = FloatUtils.getFitSize(rawVideoSize, containerSize);
        this.playerListener = listener;
        updateSurfaceLayout();
    }


    private void updateSurfaceLayout() {
        if (videoSize != null) {
            LayoutParams params = new LayoutParams(videoSize.width, videoSize.height);
            params.addRule(CENTER_IN_PARENT);
            surfaceLayout.setLayoutParams(params);
            surfaceLayout.invalidate();
        }
    }

    /**
     * Returns at once while an open is in progress (state 1). The old player's callback is
     * detached before the io-thread open releases that player, so it stops reporting into this
     * view. The result comes back on the main thread, where the state becomes 2 whether the open
     * succeeded, failed or threw.
     */
    private void startPlayback() {
        if (playState == 1) {
            return;
        }
        playState = 1;
        streamReady = false;

        if (playerEngine != null) {
            playerEngine.setStatusCallback(null);
        }
        Observable.just(true)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(openState -> openStream(openState))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        playState = 2;
                    }

                    @Override
                    public void onError(Throwable e) {
                        playState = 2;
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Runs on the io thread. The player is replaced by a fresh StreamPlayer before the stream is
     * built, so when createStream returns null the method returns false and leaves the new player
     * unopened.
     */
    final Boolean openStream(Boolean openState) throws Exception {
        if (playerEngine != null) {
            playerEngine.release();
            playerEngine = null;
        }
        playerEngine = new StreamPlayer();
        playerEngine.setDisplayReady(false);
        QSessionStream stream = createStream(containerSize, surfaceHolder);
        if (stream == null) {
            return false;
        }
        // There is no retry cap, so the io thread keeps sleeping in 40 ms steps until the surface
        // becomes valid.
        int retryCount = 0;
        // Wait for a valid surface, at least one round.
        while (surfaceHolder == null || surfaceHolder.getSurface() == null
                || !surfaceHolder.getSurface().isValid() || retryCount < 1) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            retryCount++;
        }
        // open receives resumePosition, so a stream reopened after closeStream or onActivityPause
        // starts where it left off.
        boolean bResume = playerEngine.open(stream, getPlayCallback(), videoSize, resumePosition, surfaceHolder, null);
        if (bResume) {
            // After a successful open it waits up to 3 × 80 ms = 240 ms for status event 2 to set
            // streamReady, and it still returns true if the event has not arrived by then.
            int playLimit = 0;
            while (!streamReady && playLimit < 3) {
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                playLimit++;
            }
        }
        // The seek worker is bound to the new player whatever the outcome.
        if (playerHelper != null) {
            playerHelper.bindEditor(playerEngine);
        }
        return bResume;
    }

    /**
     * Any pending MSG_RE_RESUME is dropped first, so several calls within 40 ms produce a single
     * refresh.
     */
    private void scheduleFrameRefresh() {
        if (handler != null) {
            handler.removeMessages(PlayHandler.MSG_RE_RESUME);
            Message msg = handler.obtainMessage(PlayHandler.MSG_RE_RESUME);
            handler.sendMessageDelayed(msg, 40);
        }

    }

    /**
     * One listener is created lazily and reused for every open and reopen.
     */
    private StreamPlayer.StatusCallback getPlayCallback() {
        if (playCallback == null) {
            playCallback = new PlayerEventListener();
        }
        return playCallback;
    }

    /**
     * Repeat only continues while the play button still says playback is wanted.
     */
    private boolean isRepeatPlaying() {
        return repeatMode && playButton.isSelected();
    }

    /**
     * The selected flag mirrors whether playback is wanted, and the button is visible only when
     * paused. With interaction disabled it stays hidden and selected, so toggle will always pause.
     */
    private void setPlayButtonState(boolean playing) {
        if (interactionDisabled || playing) {
            playButton.setSelected(true);
            playButton.setVisibility(INVISIBLE);
            return;
        }
        if (!playing) {
            playButton.setSelected(false);
            playButton.setVisibility(VISIBLE);
        }
    }

    public void attachEngine() {
        if (playerHelper != null && !playerHelper.hasEditor()) {
            playerHelper.bindEditor(playerEngine);
        }
    }

    /**
     * Ignored when there is no player. When play is true, playback is requested first, and the
     * seek itself goes through the seek worker rather than straight to the player.
     */
    public void seekInternal(int time, boolean play) {
        if (playerEngine == null) {
            return;
        }
        LogUtils.e("VideoPlayerView", "Inner seek pos:" + time);
        if (play) {
            play();
        }
        if (playerHelper != null) {
            playerHelper.seekTo(time);
        }

    }

    /**
     * A seek time outside [start, start + length] falls back to start, so start 1000, length 2000
     * and seekTime 3500 become 1000. The message carries start and length as arg1 and arg2 and the
     * time as obj, and a newer request replaces a pending one.
     */
    public void scheduleRangeSeek(int start, int length, int seekTime) {
        if (seekTime < start || seekTime > start + length) {
            seekTime = start;
        }
        if (playerEngine != null) {
            int delay = 40;
            if (playerHelper != null && playerHelper.isRunning()) {
                delay = 80;
            }
            if (handler != null) {
                handler.removeMessages(PlayHandler.MSG_SEEK_RANGE_PLAY);
                Message msg = handler.obtainMessage(PlayHandler.MSG_SEEK_RANGE_PLAY, start, length, seekTime);
                handler.sendMessageDelayed(msg, delay);
            }
        }
    }

    @Override
    public void seekPlayer(int specifiedPos, boolean isUserSeeking) {
        pause();
        seekInternal(specifiedPos, isUserSeeking);
    }

    /**
     * Resets the retry budget, shows the playing state at once and posts MSG_PERFORM_PLAY, whose
     * tickPlayback does the actual start. Once the handler has been released, nothing happens, not
     * even the button change.
     */
    public void play() {
        seekRetryCount = 0;
        int delay = 40;
        if (playerHelper != null && playerHelper.isRunning()) {
            delay = 80;
        }
        if (handler != null) {
            setPlayButtonState(true);
            handler.sendEmptyMessageDelayed(PlayHandler.MSG_PERFORM_PLAY, delay);
        }
    }

    /**
     * Static, so it is shared by all instances; play and pause reset it.
     */
    private static int seekRetryCount = 0;

    /**
     * Starts the player only when it is ready and the seek worker is idle. Otherwise it re-posts
     * itself every 40 ms, at most 10 times (about 400 ms), after which the request is dropped.
     */
    private void tickPlayback() {
        if (playerEngine != null && isPlaybackReady() && !playerHelper.isRunning()) {
            seekRetryCount = 0;
            int pos = playerEngine.getCurrentPosition();
            VeRange range = playerEngine.getPlayRange();
            if (range != null) {
                int newPos = range.getmPosition();
                boolean rePlay = false;
                // At the end of the range: start again from its beginning.
                if (Math.abs(pos - (range.getmPosition() + range.getmTimeLength())) < 5) {
                    newPos = range.getmPosition();
                    rePlay = true;
                }
                if (rePlay) {
                    playerEngine.seekTo(newPos);
                }
            }
            playerEngine.play();
        } else if (seekRetryCount < 10) {
            seekRetryCount++;
            handler.sendEmptyMessageDelayed(PlayHandler.MSG_PERFORM_PLAY, 40);
        }
    }


    /**
     * Sets the range to start at 0 and cover the player's whole duration; nothing happens without
     * a player.
     */
    public void selectFullRange() {
        if (playerEngine != null) {
            int duration = playerEngine.getPlayerDuration();
            playerEngine.setPlayRange(new VeRange(0, duration));
        }
    }

    /**
     * With a duration of 5000, start -200 and length 6000 become start 0 and then length 5000,
     * since 0 + 6000 exceeds the duration.
     */
    public void selectRange(int rangeStart, int rangeLength) {
        if (playerEngine != null) {
            int duration = playerEngine.getPlayerDuration();
            // Ensures safe playing range.
            if (rangeStart < 0) {
                rangeStart = 0;
            }
            if (rangeStart + rangeLength > duration) {
                rangeLength = duration - rangeStart;
            }
            playerEngine.setPlayRange(new VeRange(rangeStart, rangeLength));
        }
    }

    /**
     * Acts only once playback is ready, while the retry counter is reset in every case.
     */
    public void pause() {
        seekRetryCount = 0;
        if (playerEngine != null && isPlaybackReady()) {
            setPlayButtonState(false);
            playerEngine.setPlaying(false);
        }
    }

    /**
     * Reports 0 while no player exists.
     */
    @Override
    public int getDuration() {
        return playerEngine != null ? playerEngine.getPlayerDuration() : 0;
    }

    /**
     * Reports 0 while no player exists.
     */
    @Override
    public int getPlayerCurrentTime() {
        return playerEngine != null ? playerEngine.getCurrentPosition() : 0;
    }

    public boolean isPlaybackReady() {
        return playState == 2;
    }

    /**
     * Every event goes to playerListener first, then to the controller and the button. Event 2
     * marks the stream ready, makes the display live and syncs the controller's duration and
     * position in a paused state; event 3 moves the controller while playing, and event 4 moves it
     * while paused.
     */
    private class PlayerEventListener implements StreamPlayer.StatusCallback {

        @Override
        public void onStatusChanged(int event, int param) {
            if (playerListener != null) {
                playerListener.onPlayStateChanged(event, param);
            }
            switch (event) {
                case 2:
                    streamReady = true;
                    if (playerEngine != null) {
                        playerEngine.setDisplayReady(true);
                        playerEngine.redraw();
                    }
                    int currentPos = playerEngine.getCurrentPosition();
                    int duration = playerEngine.getPlayerDuration();
                    playbackController.setDuration(duration);
                    playbackController.scheduleSeek(currentPos, true);
                    playbackController.setPlaying(false);
                    setPlayButtonState(false);
                    break;
                case 3:
                    playbackController.scheduleSeek(param, false);
                    playbackController.setPlaying(true);
                    break;
                case 4:
                    playbackController.scheduleSeek(param, true);
                    playbackController.setPlaying(false);
                    break;
                // Rewinds to 0; playback restarts only when repeat mode is on and the button still
                // shows playing, and otherwise the button returns to paused.
                case 5:
                    playbackController.scheduleSeek(param, true);
                    playbackController.setPlaying(false);
                    if (playerEngine != null) {
                        playerEngine.seekTo(0);
                        if (isRepeatPlaying()) {
                            playerEngine.play();
                        } else {
                            setPlayButtonState(false);
                        }
                    }
                    break;
                // Event 6 only resets the button to paused.
                case 6:
                    setPlayButtonState(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps surfaceHolder pointing at the live surface; destruction is ignored, so the last holder
     * stays stored.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            VideoPlayerView.this.surfaceHolder = surfaceHolder;
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            VideoPlayerView.this.surfaceHolder = surfaceHolder;
            // A changed surface needs the display context rebuilt, which MSG_RE_RESUME does.
            scheduleFrameRefresh();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        }
    }

    /**
     * Holds the view through a WeakReference so that delayed messages on the creating thread's
     * looper do not keep the view reachable; messages that arrive after the view is collected are
     * dropped.
     */
    public static class PlayHandler extends Handler {

        static final int MSG_PERFORM_PLAY = 24576;
        static final int MSG_RE_RESUME = 24578;
        static final int MSG_SEEK_RANGE_PLAY = 24581;

        private WeakReference<VideoPlayerView> viewRef;

        PlayHandler(VideoPlayerView playerView) {
            viewRef = new WeakReference<>(playerView);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayerView playerView = viewRef.get();
            if (playerView == null) {
                return;
            }
            switch (msg.what) {
                case MSG_PERFORM_PLAY:
                    // Drops copies queued by repeated play calls, so that one tick handles them
                    // all.
                    removeMessages(MSG_PERFORM_PLAY);
                    playerView.tickPlayback();
                    break;
                case MSG_RE_RESUME:
                    // Without a fitted size the display stays off, and the check repeats every 40
                    // ms until setSource runs.
                    if (playerView.videoSize == null) {
                        if (playerView.playerEngine != null) {
                            playerView.playerEngine.setDisplayReady(false);
                        }
                        playerView.scheduleFrameRefresh();
                        break;
                    }
                    if (playerView.playerHelper != null) {
                        playerView.playerHelper.clear();
                    }
                    // With no player yet, this is where the first stream is opened.
                    if (playerView.playerEngine == null) {
                        playerView.startPlayback();
                        break;
                    }
                    // Reactivates the existing player on the current surface at resumePosition
                    // unless an open is in progress. The state is set to 2 afterwards even when
                    // the surface was invalid.
                    if (playerView.surfaceHolder.getSurface().isValid() && playerView.playState != 1) {
                        playerView.playState = 1;
                        QDisplayContext displayContext =
                                DisplayContextUtils.getDisplayContext(playerView.videoSize.width,
                                        playerView.videoSize.height, 1, playerView.surfaceHolder, true);
                        playerView.playerEngine.redraw();
                        playerView.playerEngine.activate(displayContext, playerView.resumePosition);
                    }
                    playerView.playState = 2;
                    break;
                // The range is replaced only when it differs. A null obj gives -1, which is
                // clamped up to the range start. Until playback is ready the same request is
                // reposted every 40 ms, with no limit on retries.
                case MSG_SEEK_RANGE_PLAY:
                    if (playerView.playerEngine != null && playerView.isPlaybackReady()) {
                        VeRange switchRange = new VeRange(msg.arg1, msg.arg2);
                        VeRange currentRange = playerView.playerEngine.getPlayRange();
                        if (!switchRange.equals(currentRange)) {
                            playerView.playerEngine.setPlayRange(switchRange);
                        }
                        int seekTime = -1;
                        if (msg.obj != null) {
                            seekTime = (Integer) msg.obj;
                        }
                        if (seekTime < msg.arg1) {
                            seekTime = msg.arg1;
                        }
                        if (seekTime > msg.arg1 + msg.arg2) {
                            seekTime = msg.arg1 + msg.arg2;
                        }
                        LogUtils.e("VideoPlayerView", "--------set Range position:---------" + seekTime);
                        playerView.playerEngine.seekTo(seekTime);
                    } else {
                        sendMessageDelayed(obtainMessage(MSG_SEEK_RANGE_PLAY, msg.arg1, msg.arg2, msg.obj), 40);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pauses while a finger is on the overlay and decides on release whether to resume.
     */
    private TransformFakeView.FakeViewListener fakeViewListener = new TransformFakeView.FakeViewListener() {
        boolean wasPlaying;

        @Override
        public void onTouchDown() {
            // wasPlaying comes from the button, which reflects requested rather than actual
            // playback.
            wasPlaying = playButton.isSelected();
            if (wasPlaying) {
                pause();
            }
            playButton.setVisibility(INVISIBLE);
        }

        @Override
        public void onTouchStateChanged(int oldStatus, boolean pinching) {
            // Status 1 is the finger going up; moves (2) change nothing here.
            if (oldStatus != 1 || interactionDisabled) {
                return;
            }
            // A pinch restores the earlier state. A plain tap acts as a toggle: if it was playing,
            // pause runs again to leave the button showing paused; otherwise playback starts.
            if (pinching) {
                if (wasPlaying) {
                    play();
                } else {
                    playButton.setVisibility(VISIBLE);
                }
            } else {
                if (wasPlaying) {
                    pause();
                } else {
                    play();
                }
            }
        }

        @Override
        public void onModeChanged(boolean isModeChanged, int mode) {

        }

        @Override
        public void onSingleTap(Point fingerPos) {

        }
    };

    /**
     * A null controller falls back to a fresh DefaultPlayController, which is then bound to this
     * view. Its play button decides by the engine's isPlaying, unlike toggle, which goes by the
     * play button.
     */
    public void setPlayControllerView(ControllerView controller) {
        this.playbackController = (controller != null) ? controller :
                new DefaultPlayController();

        this.playbackController.bind(this);

        this.playbackController.setPlayClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewEffectUtils.applyClickEffect(view);
                if (playerEngine != null && playerEngine.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
    }

    /**
     * Returns null without a storyboard, or when no display context can be built for the container
     * size. Clip 0 is prepared before the session stream takes the display context's screen rect,
     * resample mode and rotation.
     */
    private QSessionStream createStream(VeMSize containerSize, SurfaceHolder surfaceHolder) {
        if (storyboard != null) {
            QDisplayContext context = DisplayContextUtils.createDisplayContext(containerSize.width,
                    containerSize.height, 1, surfaceHolder);
            if (context != null) {
                int flag = FloatUtils.getStreamFlag();
                QClip clip = storyboard.getClip(0);
                SessionStreamUtils.prepareClip(clip);
                return SessionStreamUtils.createSessionStream(storyboard, context.getScreenRect(),
                        context.getResampleMode(), context.getRotation(), flag);
            }
        }
        return null;
    }

    /**
     * Rebuilds the session stream from the current storyboard and reopens it on the existing
     * player at resumePosition; unlike openStream it runs on the caller's thread and does not wait
     * for the surface.
     */
    public void refreshStream() {
        if (playerEngine != null) {
            QSessionStream sessionStream = createStream(containerSize, surfaceHolder);
            playerEngine.open(sessionStream, getPlayCallback(), videoSize, resumePosition, surfaceHolder, null);
        }
    }

    /**
     * Saves the position for the next activate or open, turns the display off and resets the state
     * to 0, so that play and pause are ignored until MSG_RE_RESUME sets it back to 2.
     */
    public void onActivityPause() {
        if (playerEngine != null) {
            pause();
            resumePosition = playerEngine.getCurrentPosition();
            playerEngine.setDisplayReady(false);
            playState = 0;
        }
    }

    /**
     * Replaces any pending refresh with one that fires 80 ms later.
     */
    public void onActivityResume() {
        if (handler != null) {
            handler.removeMessages(PlayHandler.MSG_RE_RESUME);
            Message msg = handler.obtainMessage(PlayHandler.MSG_RE_RESUME);
            handler.sendMessageDelayed(msg, 80);
        }

    }

    /**
     * Keeps the player object but closes its stream; the saved position is used by the next open.
     */
    public void closeStream() {
        if (playerEngine != null) {
            resumePosition = playerEngine.getCurrentPosition();
            playerEngine.setDisplayReady(false);
            playerEngine.setStreamCloseEnable(true);
            playerEngine.close();
        }
    }

    /**
     * Stops and releases the player; a later MSG_RE_RESUME then opens a new one through
     * startPlayback.
     */
    public void releaseEngine() {
        if (playerEngine != null) {
            playerEngine.setPlaying(false);
            playerEngine.release();
            playerEngine = null;
        }
    }

    /**
     * Final teardown: once handler and disposables are null, the null-guarded scheduling methods
     * such as play and scheduleFrameRefresh do nothing.
     */
    public void release() {
        releaseEngine();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        if (playerHelper != null) {
            playerHelper.clear();
        }
    }
}
