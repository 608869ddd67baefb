/*
 * Base for clip-editing stages that share one transform overlay and one key frame helper through
 * the stage service, reusing them when an earlier stage already created them. Each gesture change
 * or rotate click passes a value into an RxJava stream that is debounced by 50 ms on the main
 * thread, and only then applies the overlay's scale, shift and rotation to the clip editor. The
 * same values go at once to the previous stage as a fake view model. Engine workspace events
 * arrive in dispatchEditEvent, which refreshes timeline key frame marks, the key frame button and
 * whether transform is enabled. initViews must run before use; release disposes the stream, and
 * releaseViews detaches the shared views and listeners.
 */
package com.dordeno.vivacut.editor.stage.clipedit.base;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.keyframe.AnimateMakerTracker;
import com.dordeno.vivacut.editor.controller.listener.EmptyGestureListener;
import com.dordeno.vivacut.editor.controller.listener.GestureListener;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditStageView;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEventTracker;
import com.dordeno.vivacut.editor.stage.clipedit.keyframe.ClipKeyFrameHelper;
import com.dordeno.vivacut.editor.stage.clipedit.keyframe.KeyFrameListener;
import com.dordeno.vivacut.editor.stage.clipedit.keyframeanimator.ClipKeyFrameAnimatorStageView;
import com.dordeno.vivacut.editor.stage.clipedit.transform.TransformStageView;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;
import com.dordeno.vivacut.editor.widget.transform.TransformFakeView;
import com.dordeno.vivacut.editor.widget.transform.TransformGestureListener;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.sdk.editor.BaseFakeViewModel;
import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.action.CombinedCacheAction;
import com.dordeno.xiaoying.sdk.editor.action.clip.ClipKeyFrameUpdateAction;
import com.dordeno.xiaoying.sdk.editor.action.ReverseClipAction;
import com.dordeno.xiaoying.sdk.editor.action.VolumeAction;
import com.dordeno.xiaoying.sdk.editor.action.EffectPropertyAction;
import com.dordeno.xiaoying.sdk.editor.action.KeyFrameTransformOperation;
import com.dordeno.xiaoying.sdk.editor.action.MuteClipAction;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import xiaoying.engine.clip.QKeyFrameTransformData;

/**
 * 片段编辑页面通用的一些功能, 例如：关键帧，变换操作
 */

public abstract class BaseClipStageView<E extends BaseClipEditor> extends AbstractStageView<ClipStageParams> {

    /**
     * Editor for the clip being edited; most methods return early when it is null, but
     * beginTransform, hasKeyFrameData and the helper's getKeyFrameItems callback require it to be
     * set.
     */
    protected E clipEditor;
    /**
     * Static, so it is shared by every instance; onPrepared stores the current clip's cache key
     * here.
     */
    protected static String lastCacheKey;
    /**
     * Set by onRotateClicked and cleared when a gesture starts or ends; it is passed to the editor
     * on every applyTransform.
     */
    protected boolean isRotating;

    protected RelativeLayout keyFrameButtonLayout;
    /**
     * Shared overlay taken from the stage service when one exists, so several stages can drive the
     * same view.
     */
    protected TransformFakeView transformView = null;

    /**
     * Relative key time that onKeyFramesSelected last seeked to, before the clip start is added.
     */
    private long lastKeyTime = -1;

    /**
     * Touch state that initTransformView applies to the overlay, so a value set by setEditEnable
     * also holds for a reused view.
     */
    public boolean touchEnabled = true;

    /**
     * Stage views are built first so subclass views exist. The transform stream is subscribed
     * before the overlay is attached so gestures have an emitter to reach, and the key frame
     * helper comes last.
     */
    @Override
    public void initViews() {
        //初始化view 和 设置view 监听回调
        initStageViews();
        //初始化变换，监听变换数据变化实时更新stage数据
        subscribeTransformUpdates();
        initTransformView();
        initKeyFrameView();
    }

    public ClipKeyFrameHelper keyFrameView;

    /**
     * Reuses the helper held by the stage service; a new button layout is added to the root
     * content only when the helper is created here. The button is then enabled only if a key frame
     * is available at the current player time.
     */
    private void initKeyFrameView() {
        if (null == clipEditor){
            return;
        }
        keyFrameView = getStageService().getKeyframeStage();
        if (keyFrameView == null) {
            // The listener gives the helper the player time and the current clip, and builds key
            // frames from the overlay's live scale, shift and rotation.
            keyFrameView = new ClipKeyFrameHelper(new KeyFrameListener() {
                @Override
                public void showLongPressTip() {
                    //设置页面高度，防止长按时提示文案被遮挡
                    getHoverService().setContainerHeight(DensityUtils.dpToPx(230.0F));
                }

                @Override
                public int getCurTime() {
                    return getPlayerService().getPlayerCurrentTime();
                }

                @Override
                public ClipCacheEntry getKeyFrameCache() {
                    return clipEditor == null ? null : clipEditor.getCurrentClip();
                }

                @Override
                public ClipKeyFrameModel getKeyFrameAt(int time) {
                    // Returns null when either the editor or the overlay is missing.
                    return clipEditor == null || null == transformView ? null :
                            clipEditor.createKeyFrame(time, getPlayerService().getSurfaceSize(),
                                    transformView.getScale(), transformView.getShiftX(), transformView.getShiftY(), transformView.getRotate());
                }

                @Override
                public ArrayList<ClipKeyFrameModel> getKeyFrameItems() {
                    // Reloads first so the returned list matches the engine's current key frames.
                    clipEditor.loadKeyFrames();
                    return clipEditor.getKeyFrames();
                }
            }, clipEditor);
            getStageService().setKeyframeStage(keyFrameView);
            keyFrameButtonLayout = keyFrameView.createLayout(AppContextHolder.getAppContext());
            getRootContentLayout().addView(keyFrameButtonLayout);
        } else {
            keyFrameButtonLayout = keyFrameView.getKeyFrameLayout();
        }
        keyFrameView.setEnable(clipEditor.isKeyFrameAvailable(getPlayerService().getPlayerCurrentTime()));
        getHoverService().showKeyFrameTip();
    }

    protected abstract void initStageViews();

    private io.reactivex.disposables.Disposable subscription;
    private ObservableEmitter<Integer> positionEmitter;

    /**
     * Each value pushed by notifyTransformChanged goes through debounce, so only the last one in a
     * burst reaches applyTransform. Moves 10 ms apart give a single apply 50 ms after the last
     * move. As is standard in RxJava, an error is logged and then ends the stream.
     */
    private void subscribeTransformUpdates() {
        subscription = Observable.create(this::setPositionEmitter).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).debounce(50, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::applyTransform, BaseClipStageView::logTransformError);
    }

    /**
     * Called when the subscription starts; keeps the emitter that notifyTransformChanged pushes
     * into.
     */
    final void setPositionEmitter(ObservableEmitter<Integer> emitter) throws Exception {
        this.positionEmitter = emitter;
    }

    /**
     * Starts true, is cleared by beginTransform and is overwritten by each notifyTransformChanged.
     * The value read at debounce time is the one from the last call.
     */
    private boolean isAutoFit = true;

    /**
     * Gesture changes push 1 and the rotate click pushes 0, so only gestures apply with force. The
     * overlay must be set whenever the editor is.
     */
    final void applyTransform(Integer force) throws Exception {
        if (null != clipEditor) {
            clipEditor.applyTransform(transformView.getScale(), transformView.getShiftX(), transformView.getShiftY(),
                    transformView.getRotate(), isRotating, isAutoFit, force == 1);
        }
    }

    static void logTransformError(Throwable throwable) throws Exception {
        LogUtilsV2.d("transform --> error" + throwable);
    }

    /**
     * Mirrors the overlay's shift, rotation and scale, together with the touch-down player time,
     * into the previous stage. This is not debounced.
     */
    private void sendTransformToLastStage() {
        AbstractStageView view = getStageService().getLastStageView();
        if (view != null && transformView != null) {
            view.updateFakeViewModel(new BaseFakeViewModel(transformView.getShiftX(), transformView.getShiftY(), transformView.getRotate(), transformView.getScale()), savedPlayerTime);
        }
    }

    /**
     * Both change callbacks push value 1 with auto fit off, while start and end go to
     * beginTransform and onGestureFinished.
     */
    private TransformGestureListener gestureListener = new TransformGestureListener() {
        @Override
        public void onTransformChanged(float x, float y, float scaleFactor, float rotation, boolean touching) {
            notifyTransformChanged(1, false);
        }

        @Override
        public void onTransformStart() {
            beginTransform();
        }

        @Override
        public void onTransformEnd(int entrance) {
            onGestureFinished(entrance);
        }

        @Override
        public void onRotateScale(float shiftX, float shiftY) {
            notifyTransformChanged(1, false);
        }
    };

    /**
     * Only the stage that creates the overlay registers the engine observer and player listener,
     * so a stage that reuses the view does not register them twice. The gesture listener is
     * attached only when the view is added to the preview layout.
     */
    protected void initTransformView() {
        transformView = getStageService().getTransformView();
        if (transformView == null) {
            // init portal view
            transformView = new TransformFakeView(getContext());
            transformView.initLayout(getPlayerService().getSurfaceSize());
            transformView.setOnFakerViewListener(fakeViewListener);

            getStageService().setTransformView(transformView);

            if (engineListener != null) {
                getEngineService().getWorkSpace().addObserver(engineListener);
            }
            getPlayerService().addPlayerListener(playerListener);
        }

        if (getPlayerService().getPreviewLayout().indexOfChild(transformView) < 0) {
            getPlayerService().getPreviewLayout().addView(transformView);
            transformView.setOnGestureListener(gestureListener);
        }
        transformView.setTouchEnable(touchEnabled);
        initTransformEnabled();
        refreshKeyFramePoints();
    }

    /**
     * Transform is enabled only when the current clip has at least one key frame.
     */
    private void initTransformEnabled() {
        setTransformEnabled(clipEditor != null && clipEditor.getCurrentClip() != null && clipEditor.getCurrentClip().getKeyFrameList() != null && !clipEditor.getCurrentClip().getKeyFrameList().isEmpty());
    }

    protected abstract void setTransformEnabled(boolean enabled);

    /**
     * Sends each key frame's relative time to the timeline under the clip's cache key. With no key
     * frames it returns without a call, so marks already on the timeline stay as they are.
     */
    private void refreshKeyFramePoints() {
        if (clipEditor == null) {
            return;
        }
        ClipCacheEntry cacheItem = clipEditor.getCurrentClip();
        if (cacheItem == null) {
            return;
        }
        ArrayList<ClipKeyFrameModel> keyFrames = cacheItem.getKeyFrameList();
        if (keyFrames == null || keyFrames.isEmpty()) {
            return;
        }
        List<Long> timestamps = new ArrayList<>();
        for (ClipKeyFrameModel keyFrameModel : keyFrames) {
            timestamps.add((long) keyFrameModel.relativeTime);
        }
        updateTimelineMarks(cacheItem.getCacheKey(), timestamps);
    }

    /**
     * Pauses playback and backs up effect properties before the gesture changes them.
     */
    protected void beginTransform() {
        this.isRotating = false;
        isAutoFit = false;
        getPlayerService().pause();
        clipEditor.backupEffectProperties();
    }

    /**
     * The final push turns auto fit on only when the clip has no key frames. Entrance 0 is tracked
     * as a scale adjustment and 1 as rotate plus position, and only when the previous stage is the
     * key frame animator.
     */
    protected void onGestureFinished(int entrance) {
        notifyTransformChanged(1, !hasKeyFrameData());
        isRotating = false;
        reportStageSource();
        if(getStageService().getLastStageView() instanceof ClipKeyFrameAnimatorStageView){
            if(entrance == 0){
                AnimateMakerTracker.trackScaleAdjust("gesture");
            }else if(entrance == 1){
                AnimateMakerTracker.trackRotateAdjust("gesture");
                AnimateMakerTracker.trackPositionAdjust("gesture");
            }
        }
    }

    /**
     * Tracks "outside" when the previous stage is the clip edit stage and "inside" when it is the
     * transform stage.
     */
    protected void reportStageSource() {
        AbstractStageView abstractStageView = getStageService().getLastStageView();

        if (abstractStageView instanceof ClipEditStageView) {
            ClipEventTracker.trackClipTransformZoom("outside");
        }
        if (abstractStageView instanceof TransformStageView) {
            ClipEventTracker.trackClipTransformZoom("inside");
        }
    }

    /**
     * Stores auto fit, pauses the player and queues the value on the debounced stream. The
     * previous stage is updated at once; when the stream is not yet subscribed or has been
     * released, the push is skipped.
     */
    protected void notifyTransformChanged(int position, boolean isAutoFit) {
        this.isAutoFit = isAutoFit;
        if (getPlayerService() != null) {
            getPlayerService().pause();
        }
        if (null != positionEmitter) {
            positionEmitter.onNext(position);
        }
        sendTransformToLastStage();
    }

    /**
     * Turns fractional positions into surface pixels: on a 1080x1920 surface, 0.5 and 0.25 become
     * 540 and 480.
     */
    public void updateTransform(float scale, float xPercent, float yPercent, float rotate) {
        VeMSize size = getPlayerService().getSurfaceSize();
        if (size == null || transformView == null) {
            return;
        }
        float px = size.width * xPercent;
        float py = size.height * yPercent;
        transformView.setTransformState(scale, px, py, rotate);
    }

    // 处理关键帧Action的回调
    private void handleClipUpdate(KeyFrameTransformOperation action) {
        // Acts only on a successful change that modified key frames. Marks update only when the
        // action targets the current clip's index, and transform stays enabled unless the action
        // is flagged.
        if (action.isSuccess() && action.isKeyFrameModified()){
            if (clipEditor == null) {
                return;
            }
            ClipCacheEntry cacheItem = clipEditor.getCurrentClip();
            if (cacheItem == null) {
                return;
            }
            if (cacheItem.getClipIndex() == action.getIndex()) {
                updateTimelineMarks(cacheItem.getCacheKey(), action.getKeyFrameTimes());
            }
            setTransformEnabled(!action.isFlagged());
            if (getStageService().getLastStageView() != null) {
                getStageService().getLastStageView().onReady();
            }
        }
    }

    /**
     * Returns null for a null list and skips null entries, so relative times 0, null and 1500 give
     * [0, 1500].
     */
    public List<Long> toRelativeTimes(ArrayList<ClipKeyFrameModel> clipKeyFrameModels) {
        if (clipKeyFrameModels == null) return null;
        List<Long> l = new ArrayList<>();
        for (ClipKeyFrameModel m : clipKeyFrameModels) {
            if(m == null) continue;
            l.add((long) m.relativeTime);
        }
        return l;
    }

    /**
     * Unlike handleClipUpdate, this does not check success and always re-enables transform.
     */
    private void handleClipIndexEvent(ClipKeyFrameUpdateAction action) {
        if (clipEditor == null) {
            return;
        }
        ClipCacheEntry cacheItem = clipEditor.getCurrentClip();
        if (cacheItem == null) {
            return;
        }
        if (cacheItem.getClipIndex() == action.getIndex()) {
            updateTimelineMarks(cacheItem.getCacheKey(), toRelativeTimes(cacheItem.getKeyFrameList()));
        }
        setTransformEnabled(true);
        if (getStageService().getLastStageView() != null) {
            getStageService().getLastStageView().onReady();
        }
    }

    /**
     * Receives every workspace event through engineListener; the first matching type wins and
     * events of other types are ignored.
     */
    final void dispatchEditEvent(CommandEvent action) {
        if (action instanceof KeyFrameTransformOperation) {
            handleClipUpdate((KeyFrameTransformOperation) action);
        } else if (action instanceof ClipKeyFrameUpdateAction) {
            handleClipIndexEvent((ClipKeyFrameUpdateAction) action);
            // A change to the key frame list can change whether the current time can hold a key
            // frame, so the button is re-evaluated.
            if (keyFrameView != null && clipEditor != null && getPlayerService() != null){
                keyFrameView.setEnable(clipEditor.isKeyFrameAvailable(getPlayerService().getPlayerCurrentTime()));
            }
        } else if (action instanceof EffectPropertyAction) {
            handleStageEvent((EffectPropertyAction) action);
        } else if (action instanceof VolumeAction) {
            VolumeAction mute = (VolumeAction) action;
            if (mute.isSuccess() && mute.isKeyFrameChanged()) {
                refreshKeyFramePoints();
            }
            // Volume actions always report unmuted, whatever the result.
            onMuteStateChanged(false, action);
        } else if (action instanceof CombinedCacheAction) {
            CombinedCacheAction freeze = (CombinedCacheAction) action;
            if (freeze.isSuccess() && freeze.isKeyFrameUpdated()) {
                refreshKeyFramePoints();
            }
            // Undoing this action also leaves the stage and returns to the previous one.
            if (action.undoType == UndoType.undo) {
                getStageService().backToLastStage();
            }
        } else if (action instanceof ReverseClipAction) {
            ReverseClipAction reverse = (ReverseClipAction) action;
            if (reverse.isSuccess() && reverse.isKeyFrameChanged()){
                refreshKeyFramePoints();
            }
            // The toast appears only for a successful reverse done directly, not through undo or
            // redo.
            if (reverse.isReversed() && reverse.isSuccess() && action.undoType == UndoType.normal) {
                showReverseSuccess();
            }
            // Called with the reversed flag whether or not the action succeeded.
            setMuteAndDisable(reverse.isReversed());
        } else if (action instanceof MuteClipAction) {
            MuteClipAction mute = (MuteClipAction) action;
            if (mute.isSuccess()){
                onMuteStateChanged(mute.isMuted(), action);
            }
        }
    }

    /**
     * Hook that does nothing here; subclasses may override it.
     */
    public void setMuteAndDisable(boolean disable) {

    }

    /**
     * When key frames exist and the action does not skip them, the helper updates key frames with
     * a type chosen in this order: speed gives -104, then opacity gives -107, and anything else
     * gives -108. Undo and redo then reapply the editor's effect properties.
     */
    protected void handleStageEvent(EffectPropertyAction e) {
        if (!e.isSkipKeyFrame() && clipEditor != null && keyFrameView != null && hasKeyFrameData()) {
            int cmdType;
            if (!e.isSpeedChange()) {
                if (e.isOpacityChange()) {
                    cmdType = -107;
                } else {
                    cmdType = -108;
                }
            } else {
                cmdType = -104;
            }
            keyFrameView.autoUpdateKeyFrame(false, -1, cmdType);
        }
        if (e.undoType != UndoType.normal){
            clipEditor.applyEffectProperties();
        }
    }

    private void showReverseSuccess() {
        ToastUtils.show(AppContextHolder.getAppContext(), getResources().getString(R.string.ve_editor_reverse_video_sucess));
    }

    /**
     * Shifts each relative time by trimLen minus startTime: a key at 2000 with trim 500 and start
     * 300 lands at 2200. The float difference is truncated to a long.
     */
    private void updateTimelineKeyFrames(long startTime, String cacheKey, ArrayList<ClipKeyFrameModel> keyFrames, float trimLen) {
        if (keyFrames == null) return;
        ArrayList<Long> kfTimestamps = new ArrayList<>();
        for (ClipKeyFrameModel model : keyFrames) {
            kfTimestamps.add((long) model.relativeTime + (long) (trimLen - startTime));
        }
        getBoardService().getTimelineService().onKeyTimesUpdated(cacheKey, kfTimestamps);
    }

    /**
     * A null list or empty key is dropped, but an empty list is still sent, which can clear the
     * marks.
     */
    private void updateTimelineMarks(String cacheKey, List<Long> relatives) {
        if (TextUtils.isEmpty(cacheKey) || relatives == null) return;
        getBoardService().getTimelineService().onKeyTimesUpdated(cacheKey, relatives);
    }

    @Override
    public void onFocusedClipKeyFrameChanged(Long oldPoint, Long newPoint) {
        super.onFocusedClipKeyFrameChanged(oldPoint, newPoint);
        if (keyFrameView != null) {
            // A null new point means no key frame is focused.
            keyFrameView.setKeyFrameState(newPoint != null, newPoint);
        }
    }

    /**
     * After a trim, mark positions are recomputed from the new start time.
     */
    @Override
    public void onClipResized(ClipBean clipBean, long startTime, long endTime) {
        super.onClipResized(clipBean, startTime, endTime);
        if(clipEditor == null || clipEditor.getEditorEngine() == null){
            return;
        }
        ClipCacheEntry cacheItem = clipEditor.getCurrentClip();
        if (cacheItem == null) {
            return;
        }
        updateTimelineKeyFrames(startTime, cacheItem.getCacheKey(), cacheItem.getKeyFrameList(), cacheItem.getTrimLength());
    }

    /**
     * One stored reference is used for both addObserver and removeObserver, so removal matches
     * registration.
     */
    private EngineEventListener engineListener = this::dispatchEditEvent;

    /**
     * Reacts only to player state 4 when it was not requested by the user, and allows touch only
     * when the current time sits on a key frame.
     */
    private GestureListener playerListener = new EmptyGestureListener() {
        @Override
        public void onPlayerStateChanged(int playerState, int currentTime, boolean requestByUser) {
            if(clipEditor == null) return;
            if (!requestByUser && playerState == 4) {
                boolean isKeyTime = clipEditor.isKeyFrameAtTime(currentTime);
                setEditEnable(isKeyTime);
            }
        }
    };

    /**
     * Stores the flag as well as applying it, so an overlay attached later gets the same state.
     */
    public void setEditEnable(boolean enable) {
        touchEnabled = enable;
        if (transformView != null) {
            transformView.setTouchEnable(enable);
        }
    }

    private TransformFakeView.FakeViewListener fakeViewListener = new TransformFakeView.FakeViewListener() {
        @Override
        public void onTouchDown() {
            // This time is passed to the previous stage and to the key frame helper in
            // onModeChanged.
            savedPlayerTime = getPlayerService().getPlayerCurrentTime();

            // The snapshot is kept only when the clip has key frames; reportTouchFinished uses it
            // to decide whether to write key frames back.
            if (clipEditor == null || clipEditor.getCurrentClip() == null || clipEditor.getCurrentClip().getKeyFrameList() == null || clipEditor.getCurrentClip().getKeyFrameList().isEmpty()) {
                savedKeyFrameData = null;
            } else {
                savedKeyFrameData = clipEditor.getKeyFrameTransformData();
                clipEditor.loadKeyFrames();
            }
        }

        @Override
        public void onSingleTap(final Point point) {
            // Converts the tap to surface coordinates in place: with the surface left at 40, a tap
            // at x 300 becomes 260.
            point.x -= getPlayerService().getSurfaceLayout().getLeft();
            point.y -= getPlayerService().getSurfaceLayout().getTop();
            getStageService().getTouchDispatcher().dispatchClick(point);
        }

        @Override
        public void onModeChanged(boolean isTouch, int entrance) {
            // Touch end commits key frames, while touch start goes to onModeChanged.
            if (!isTouch) {
                reportTouchFinished();
            } else {
                BaseClipStageView.this.onModeChanged(entrance);
            }
        }

        @Override
        public void onTouchStateChanged(int mode, boolean isAutoFit) {
        }
    };

    /**
     * Entrance -1 is replaced by -106 before the helper updates key frames at the touch-down time.
     * The first flag is true when the previous stage is the key frame animator.
     */
    protected void onModeChanged(int entrance) {
        if (keyFrameView != null) {
            boolean isClipEdit = getStageService().getLastStageView() instanceof ClipKeyFrameAnimatorStageView;
            if (entrance == -1) {
                entrance = -106;
            }
            keyFrameView.autoUpdateKeyFrame(isClipEdit, savedPlayerTime, entrance);
        }
    }

    /**
     * Writes the clip's current key frame list back only when a snapshot was taken at touch down.
     */
    protected void reportTouchFinished() {
        if (savedKeyFrameData != null && clipEditor != null && clipEditor.getCurrentClip() != null) {
            clipEditor.updateKeyFrames(clipEditor.getCurrentClip().getKeyFrameList(), null, false, false, -1);
        }
    }

    /**
     * Needs a non-null editor, and it is true only when the current clip has a non-empty key frame
     * list.
     */
    protected boolean hasKeyFrameData() {
        return clipEditor.getCurrentClip() != null && !CollectionUtils.isEmpty(clipEditor.getCurrentClip().getKeyFrameList());
    }

    @Override
    public void onKeyFramesSelected(ClipBean clipBean, List<Long> keyFrameList) {
        super.onKeyFramesSelected(clipBean, keyFrameList);

        if (clipBean != null && keyFrameList != null && !keyFrameList.isEmpty()) {
            long targetKeyFrameTime = -1;
            // Each click jumps to the first key time in the list that is greater than the last one
            // jumped to, wrapping to the first entry when none is. With [100, 300, 500] and
            // lastKeyTime 300 the target is 500, and the next click wraps to 100. A negative value
            // counts as no previous jump.
            if (lastKeyTime >= 0) {
                for (Long keyTime : keyFrameList) {
                    if (keyTime > lastKeyTime) {
                        targetKeyFrameTime = keyTime;
                        break;
                    }
                }

                if (targetKeyFrameTime == -1) {
                    targetKeyFrameTime = keyFrameList.get(0);
                }
            } else {
                targetKeyFrameTime = keyFrameList.get(0);
            }
            lastKeyTime = targetKeyFrameTime;
            ClipEventTracker.trackClipKeyframeFocus();

            // Relative key time plus clip start gives the timeline time, so key 500 in a clip
            // starting at 3000 seeks to 3500.
            int targetTime = (int) (targetKeyFrameTime + clipBean.startTime);
            getPlayerService().seekTo(targetTime, false);
        }
    }

    /**
     * Rounds the angle up to the next multiple of 90: 100 gives 180 and 90 stays 90. Only the
     * integer part of the remainder is tested, so 90.5 is returned unchanged.
     */
    public float getRotateAligned() {
        //获取90度的倍数角度值
        if (null == transformView) {
            return 0;
        }
        float rotateValue = transformView.getRotate();
        float f = rotateValue % 90;
        if ((int) f == 0) {
            return rotateValue;
        } else {
            return rotateValue + (90 - f);
        }
    }

    /**
     * Transform enabling is recomputed from the current clip's key frames.
     */
    @Override
    public void onRefresh() {
        initTransformEnabled();
    }

    /**
     * Before hiding, stores the clip's cache key in the shared static field and hides the key
     * frame button.
     */
    @Override
    public void onPrepared() {
        if (clipEditor != null && clipEditor.getCurrentClip() != null) {
            lastCacheKey = clipEditor.getCurrentClip().getCacheKey();
        }
        if (keyFrameButtonLayout != null) {
            // The key frame button is hidden while dragging, and addClip shows it again.
            keyFrameButtonLayout.setVisibility(View.GONE);
        }
        onBeforeHide();
    }

    /**
     * Shows the button hidden in onPrepared, then calls the show hook.
     */
    @Override
    public void addClip(ClipBean clipBean, int position, int touchSource) {
        if (keyFrameButtonLayout != null) {
            keyFrameButtonLayout.setVisibility(View.VISIBLE);
        }
        onAfterShow();
    }

    protected void onBeforeHide() {
    }

    protected void onAfterShow() {
    }

    /**
     * Stays -1 until the first touch down on the overlay.
     */
    protected int savedPlayerTime = -1;

    /**
     * Snapshot taken at touch down or before rotating; in this class only whether it is null is
     * read.
     */
    private QKeyFrameTransformData savedKeyFrameData;

    private void saveKeyFrameData() {
        if (clipEditor != null && clipEditor.getCurrentClip() != null
                && clipEditor.getCurrentClip().getKeyFrameList() != null && !clipEditor.getCurrentClip().getKeyFrameList().isEmpty()) {
            savedKeyFrameData = clipEditor.getKeyFrameTransformData();
        } else {
            savedKeyFrameData = null;
        }
    }

    private void commitClipEdit() {
        if (clipEditor != null) {
            clipEditor.backupEffectProperties();
        }
    }

    /**
     * Takes the key frame snapshot before backing up effect properties; subclasses may override.
     */
    protected void prepareRotation() {
        saveKeyFrameData();
        commitClipEdit();
    }

    /**
     * The overlay is rotated first so the debounced apply reads the new angle. Value 0 applies
     * without force, and auto fit is on only without key frames.
     */
    public void onRotateClicked() {
        resetFakeRotation();
        isRotating = true;
        prepareRotation();
        notifyTransformChanged(0, !hasKeyFrameData());
        ClipEventTracker.trackClipTransform("rotate");
    }

    /**
     * Adds 90 degrees to the overlay's rotation.
     */
    private void resetFakeRotation() {
        if (transformView != null) {
            transformView.addRotate(90);
        }
    }

    /**
     * Disposing ends the debounced stream, and clearing the emitter makes later
     * notifyTransformChanged calls skip the push.
     */
    @Override
    public void release() {
        if (subscription != null) {
            subscription.dispose();
            positionEmitter = null;
        }
        clearHoverService();
        releaseResources();
    }

    protected abstract void releaseResources();

    private void clearHoverService() {
        getHoverService().hideKeyFrameTip();
    }

    /**
     * Detaches the shared overlay and clears the stage service so the next stage builds fresh
     * views. It also unregisters the engine observer and player listener added in
     * initTransformView.
     */
    protected void releaseViews() {
        if (transformView != null) {
            transformView.setOnFakerViewListener(null);
            fakeViewListener = null;
            gestureListener = null;
            keyFrameView = null;
            getPlayerService().getPreviewLayout().removeView(transformView);
            getStageService().setTransformView((TransformFakeView) null);
            getStageService().setKeyframeStage((ClipKeyFrameHelper) null);
            transformView = null;
        }

        // The button layout is removed even when it came from a reused helper.
        if (keyFrameButtonLayout != null) {
            keyFrameButtonLayout.setVisibility(View.GONE);
            getRootContentLayout().removeView(keyFrameButtonLayout);
        }

        if (engineListener != null && getEngineService() != null && getEngineService().getWorkSpace() != null) {
            getEngineService().getWorkSpace().removeObserver(engineListener);
        }

        if (playerListener != null && getPlayerService() != null) {
            getPlayerService().removePlayerListener(playerListener);
        }
        getHoverService().removeKeyFrameTip();
    }

    /**
     * Changes visibility only; the enabled state set through the helper is left alone.
     */
    public void setKeyFrameBtnEnable(boolean isEnable) {
        if (keyFrameButtonLayout != null) {
            keyFrameButtonLayout.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the key frame button again, which may have been hidden by onPrepared.
     */
    @Override
    public void onPause() {
        super.onPause();
        setKeyFrameBtnEnable(true);
    }

    /**
     * Hook that does nothing here; volume actions pass false, and mute actions pass their muted
     * state on success.
     */
    protected void onMuteStateChanged(boolean isMute, CommandEvent action) {

    }

    public BaseClipStageView(FragmentActivity activity, EditorStage stage) {
        super(activity, stage);
    }
}
