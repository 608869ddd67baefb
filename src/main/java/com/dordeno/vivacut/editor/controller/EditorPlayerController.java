/*
 * Drives the editor's video preview by creating an EditorPlayerView inside the host container,
 * forwarding the PlayerView interface calls to it, and turning engine edit events into player
 * work. onPreInit builds the view and attaches an EngineStateListener, whose onBoardClosed
 * attaches three more engine listeners. handleCommand dispatches clip actions to handleClipAction
 * and editor data events to handleEditorEvent. Those handlers either rebuild or reopen the player
 * at a computed time, or refresh single storyboard or clip effects and then the display. Calls
 * into the view check playerView first, so with no view they do nothing or return null, 0 or
 * false. Player callbacks go out to registered GestureListener observers and also switch the
 * activity's keep-screen-on flag.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.common.ControllerType;
import com.dordeno.vivacut.editor.common.EditorAnimConfig;
import com.dordeno.vivacut.editor.controller.base.BaseEditorController;
import com.dordeno.vivacut.editor.controller.listener.EmptyEditorListener;
import com.dordeno.vivacut.editor.controller.listener.GestureListener;
import com.dordeno.vivacut.editor.controller.listener.IndexListener;
import com.dordeno.vivacut.editor.controller.listener.observer.ObserverRegistry;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.player.EditorPlayerView;
import com.dordeno.vivacut.editor.player.PlayerCallback;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransStageView;
import com.dordeno.vivacut.editor.util.KeepScreenOnManager;
import com.dordeno.xiaoying.common.LogUtils;
import com.dordeno.xiaoying.sdk.editor.action2.ClipCopyAction;
import com.dordeno.xiaoying.sdk.editor.action2.ClipEffectAction;
import com.dordeno.xiaoying.sdk.editor.action2.ClipReleaseEvent;
import com.dordeno.xiaoying.sdk.editor.action2.EditorEventData;
import com.dordeno.xiaoying.sdk.editor.action2.EffectBitmapAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectCopyAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectMoveAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectOperation;
import com.dordeno.xiaoying.sdk.editor.action2.EffectReleaseEvent;
import com.dordeno.xiaoying.sdk.editor.action2.StateAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectTargetAction;
import com.dordeno.xiaoying.sdk.editor.action2.FlagAction;
import com.dordeno.xiaoying.sdk.editor.action2.KeyFrameEditAction;
import com.dordeno.xiaoying.sdk.editor.action2.KeyFrameFlagEvent;
import com.dordeno.xiaoying.sdk.editor.action2.KeyFrameParamEvent;
import com.dordeno.xiaoying.sdk.editor.action2.MaskEffectAction;
import com.dordeno.xiaoying.sdk.editor.action2.TrimAction;
import com.dordeno.xiaoying.sdk.editor.clip.ClipSource;
import com.dordeno.xiaoying.sdk.editor.action.ClipAction;
import com.dordeno.xiaoying.sdk.editor.action.ClipListAction;
import com.dordeno.xiaoying.sdk.editor.clip.action.ClipOffsetAction;
import com.dordeno.xiaoying.sdk.editor.clip.action.ClipOverlayAction;
import com.dordeno.xiaoying.sdk.editor.clip.action.ClipRangeAction;
import com.dordeno.xiaoying.sdk.editor.clip.action.ClipStateAction;
import com.dordeno.xiaoying.sdk.editor.action.ClipTrimOp;
import com.dordeno.xiaoying.sdk.editor.clip.action.ClipVisibilityAction;
import com.dordeno.xiaoying.sdk.editor.action.ColorCurveAction;
import com.dordeno.xiaoying.sdk.editor.action.ColorCurveOperation;
import com.dordeno.xiaoying.sdk.editor.action.FpsResolutionAction;
import com.dordeno.xiaoying.sdk.editor.action.KeyFrameTransformOperation;
import com.dordeno.xiaoying.sdk.editor.action.ParamAction;
import com.dordeno.xiaoying.sdk.editor.group.EffectGroupUtils;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import java.util.ArrayList;

import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QBitmap;

/**
 * Serves as both controller and its own PlayerView model, because the constructor hands itself to
 * setModel, so holders of the PlayerView interface reach the overriding methods below.
 */
public class EditorPlayerController extends BaseEditorController<ViewGroupHost, PlayerView> implements PlayerView {

    /**
     * The one view this controller owns. It is null before createPlayerView, stays null when the
     * host has no container, and is released and cleared again by onDataReady.
     */
    private EditorPlayerView playerView;
    /**
     * Counts the 40 ms waits handleEditorEvent makes while the player is not ready. handleCommand
     * sets it back to 0 for each editor data event, which allows each event up to 10 retries.
     */
    private int retryCount;

    /**
     * Receives point selections and player state changes from PlayerCallbackImpl.
     * addPlayerListener fills it and removePlayerListener empties it.
     */
    private ObserverRegistry<com.dordeno.vivacut.editor.controller.listener.GestureListener> observers = new ObserverRegistry<>();

    public EditorPlayerController(Context context, ControllerType type, ViewGroupHost host) {
        super(context, type, host);
        // The controller registers itself as the model, which matches the PlayerView type
        // parameter.
        this.setModel(this);
    }

    @Override
    public void onPreInit() {
        // The mode listener is added only when a mode service exists. The view is created before
        // the layout runnable is posted, so a view is normally present when that runnable sizes
        // the preview.
        super.onPreInit();
        if (getHost().getModeService() != null) {
            getHost().getModeService().addModeListener(modeListener);
        }
        createPlayerView();
        // Posting defers the read of the container's width and height to a later run on the UI
        // thread instead of reading them during pre-init.
        getHost().getContainer().post(layoutRunnable);
        // This listener's onBoardClosed is where engineListener, mediaListener and clipListener
        // get attached.
        getHost().getEngineService().addEngineListener(new EngineStateListener());
    }

    /**
     * Forwards mode changes as an index to seekPlayerPosition.
     */
    private IndexListener modeListener = this::seekPlayerPosition;

    /**
     * Passes the mode index to the view's switchController. No player time is involved.
     */
    final void seekPlayerPosition(int index) {
        if (playerView != null) {
            playerView.switchController(index);
        }
    }

    /**
     * Adds a view that fills the container and starts hidden. showPlayer reveals it once the
     * engine reports a non-empty project. With no container the method returns early and
     * playerView stays null.
     */
    private void createPlayerView() {
        ViewGroup container = getHost().getContainer();
        if (container == null) {
            return;
        }

        playerView = new EditorPlayerView(getHost().getHostActivity());
        playerView.setPlayerExCallback(new PlayerCallbackImpl());
        // Starting as GONE keeps the player hidden until the project state is known. hidePlayer
        // and showPlayer act only when visibility actually changes.
        playerView.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(playerView, params);
    }

    @Override
    public void onDataReady() {
        if (playerView != null) {
            playerView.release();
            playerView = null;
        }
    }

    public void hidePlayer() {
        // Runs only when the view is not already GONE, so repeated calls do not update the stream
        // close state or uninitialise the player twice.
        if (playerView != null && playerView.getVisibility() != View.GONE) {
            updateStreamCloseState();
            playerView.setVisibility(View.GONE);
        }
    }

    public void showPlayer() {
        if (playerView != null && playerView.getVisibility() != View.VISIBLE) {
            playerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void play() {
        if (playerView != null) {
            playerView.play();
        }
    }

    @Override
    public void pause() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    @Override
    public VeMSize getSurfaceSize() {
        if (playerView != null) {
            return playerView.getSurfaceSize();
        }
        return null;
    }

    @Override
    public int getPlayerCurrentTime() {
        if (playerView != null) {
            return playerView.getPlayerCurrentTime();
        }
        return 0;
    }

    @Override
    public void setPlayerInitTime(int initTime) {
        if (playerView != null) {
            playerView.setPlayerInitTime(initTime);
        }
    }

    public void addEffect(QEffect effect) {
        // A null effect is ignored, as in removeEffect. handleEditorEvent relies on this when an
        // event carries no effect.
        if (playerView != null && effect != null) {
            playerView.addEffect(effect);
        }
    }

    public void removeEffect(QEffect effect) {
        if (playerView != null && effect != null) {
            playerView.removeEffect(effect);
        }
    }

    public boolean applyEffectBitmap(QEffect effect, int time, QBitmap bitmap) {
        // Returns false without touching the view when the view, the effect or the bitmap is
        // missing. Otherwise it returns the view's own result.
        if (playerView != null && effect != null && bitmap != null) {
            return playerView.applyEffectBitmap(effect, time, bitmap);
        }
        return false;
    }

    @Override
    public Bitmap getFrameBitmap(int width, int height) {
        return playerView == null ? null : playerView.getFrameBitmap(width, height);
    }

    @Override
    public boolean setClipThumbnail(QClip clip, QBitmap thumbnail) {
        // Delegates to the view's updateClipBitmap and returns false when there is no view.
        return playerView == null ? false : playerView.updateClipBitmap(clip, thumbnail);
    }

    @Override
    public void setLooping(boolean isLooping) {
        if (playerView != null) {
            playerView.onPlayStateChanged(isLooping);
        }
    }

    @Override
    public boolean isSurfaceReady() {
        if (playerView != null) {
            return playerView.isPlayerReady();
        }
        return false;
    }

    @Override
    public RelativeLayout getPreviewLayout() {
        if (playerView != null) {
            return playerView.getPreviewLayout();
        }
        return null;
    }

    @Override
    public RelativeLayout getSurfaceLayout() {
        if (playerView != null) {
            return playerView.getSurfaceLayout();
        }
        return null;
    }

    @Override
    public void seekPlayer(int time, boolean touchSeek) {
        if (playerView != null) {
            playerView.seekPlayer(time, touchSeek);
        }
    }

    @Override
    public void setPlayRange(int current, int duration, boolean completeSeek) {
        if (playerView != null) {
            playerView.setPlayRange(current, duration, completeSeek);
        }
    }

    @Override
    public void setPlayRangeAndStart(int current, int duration, boolean completeSeek, int startPosition) {
        if (playerView != null) {
            // Unlike setPlayRange, this also passes the position to start from.
            playerView.setPlayRangeAndStart(current, duration, completeSeek, startPosition);
        }
    }

    /**
     * Receives the view's callbacks and relays them to the GestureListener observers.
     * onSeekRangeChanged also drives the keep-screen-on flag.
     */
    private class PlayerCallbackImpl implements PlayerCallback {
        @Override
        public void onPositionChanged(int playerState, Point point) {
            // Point selections are dropped while isPreviewMode holds, meaning the mode service
            // reports mode 1.
            if (isPreviewMode()) {
                return;
            }
            if (!observers.hasObservers()) {
                return;
            }
            // The loop runs over a copy, so a listener that adds or removes observers during its
            // callback does not change the collection being iterated.
            ArrayList<GestureListener> listeners = new ArrayList<>(observers.getObservers());
            for (GestureListener listener : listeners) {
                listener.onPointSelected(playerState, point);
            }
        }

        @Override
        public void onSeekRangeChanged(int playerState, int rangeIn, boolean isSeeking) {
            // Returns early when there is no host, or the activity is missing or finishing. In
            // that case observers get no state change and the window flag is left alone.
            if (getHost() == null) {
                return;
            }

            FragmentActivity activity = getHost().getHostActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (observers.hasObservers()) {
                ArrayList<GestureListener> listeners = new ArrayList<>(observers.getObservers());
                for (GestureListener listener : listeners) {
                    listener.onPlayerStateChanged(playerState, rangeIn, isSeeking);
                }
            }

            // State 3 turns keep-screen-on on, states 4 and 5 turn it off, and any other state
            // leaves it as it was.
            switch (playerState) {
                case 5:
                    KeepScreenOnManager.setKeepScreenOn(false, activity);
                    break;
                case 4:
                    KeepScreenOnManager.setKeepScreenOn(false, activity);
                    break;
                case 3:
                    KeepScreenOnManager.setKeepScreenOn(true, activity);
                    break;
            }
        }
    }

    /**
     * Called from layoutRunnable and from clip action cases 0, 8 and 27, each time with the
     * engine's stream and surface sizes.
     */
    private void updatePreviewSize(VeMSize streamSize, VeMSize surfaceSize) {
        if (playerView != null) {
            playerView.updatePreviewSize(streamSize, surfaceSize);
        }
    }

    /**
     * Asks the view to rebuildPlayer at the given time. Every caller in this class passes 1 as the
     * type, mostly with the current player time.
     */
    private void seekPlayerToPosition(int type, int time) {
        if (playerView != null) {
            playerView.rebuildPlayer(type, time);
        }
    }

    /**
     * Asks the view to reopenPlayer at the given time. Every caller in this class passes false for
     * forceSeek.
     */
    private void seekPlayerTo(int time, boolean forceSeek) {
        if (playerView != null) {
            playerView.reopenPlayer(time, forceSeek);
        }
    }

    /**
     * Enables stream close on the view only when the engine currently holds a storyboard, then
     * uninitialises the player. hidePlayer and onBoardClosed both use it.
     */
    private void updateStreamCloseState() {
        QStoryboard board = null;
        if (getHost() != null && getHost().getEngineService() != null
                && getHost().getEngineService().getStoryboard() != null) {
            board = getHost().getEngineService().getStoryboard();
        }
        if (playerView != null) {
            playerView.setStreamCloseEnable(board != null);
            playerView.unInitPlayer();
        }
    }

    /**
     * The effect type is passed through as given. The clip handlers below use 2 and 6.
     */
    private void refreshClipEffect(int clipIndex, int effectType, QEffect effect) {
        if (playerView != null) {
            playerView.refreshClipEffect(clipIndex, effectType, effect);
        }
    }

    private void refreshStoryboardEffect(int effectType, QEffect effect) {
        if (playerView != null) {
            playerView.refreshStoryboardEffect(effectType, effect);
        }
    }

    /**
     * Calls the view's refreshDisplay. Clip action cases 8 and 27 call the view's separate
     * refreshPlayer method directly instead.
     */
    private void refreshPlayer() {
        if (playerView != null) {
            playerView.refreshDisplay();
        }
    }

    @Override
    public void seekTo(int time, boolean touchSeek) {
        if (playerView != null) {
            playerView.seekPlayer(time, touchSeek);
        }
    }

    @Override
    public boolean isPlayerReady() {
        return playerView != null && playerView.isPlayerReady();
    }

    @Override
    public void releaseStream() {
        if (playerView != null) {
            playerView.unloadStream();
        }
    }

    @Override
    public void rebuildStream() {
        if (playerView != null) {
            playerView.rebuildStream(true);
        }
    }

    @Override
    public void setPlayerEnabled(boolean enabled) {
        if (playerView != null) {
            playerView.setAutoPlayWhenReady(enabled);
        }
    }

    @Override
    public void startTouchSeek() {
        if (playerView != null) {
            playerView.onTrackingStart();
        }
    }

    @Override
    public void touchSeekTo(int time) {
        if (playerView != null) {
            playerView.onExternalSeekChanged(time);
        }
    }

    @Override
    public void hidePlayButton() {
        if (playerView != null) {
            playerView.onLayoutReady();
        }
    }

    @Override
    public void showPlayButton() {
        if (playerView != null) {
            playerView.unloadStream();
        }
    }

    @Override
    public void enableSeekBar() {
        if (playerView != null) {
            playerView.rebuildStream(false);
        }
    }

    @Override
    public void addPlayerListener(com.dordeno.vivacut.editor.controller.listener.GestureListener listener) {
        observers.addObserver(listener);
    }

    @Override
    public void removePlayerListener(com.dordeno.vivacut.editor.controller.listener.GestureListener listener) {
        observers.removeObserver(listener);
    }

    /**
     * Sets the engine's edit size to the container width by the container height minus
     * EditorAnimConfig.BOTTOM_OFFSET. A 1080 by 1920 container gives 1080 by 1920 minus that
     * offset.
     */
    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            ViewGroupHost host = getHost();
            // The runnable runs after onPreInit has returned, so the host is checked again here.
            if (host == null) {
                return;
            }
            View v = host.getContainer();
            if (v != null) {
                int width = v.getWidth();
                int height = v.getHeight() - EditorAnimConfig.BOTTOM_OFFSET;
                // The preview is sized only when these dimensions change the edit size and a stream
                // size exists.
                if (host.getEngineService().updateEditSize(width, height)) {
                    VeMSize streamSize = host.getEngineService().getStreamSize();
                    if (streamSize != null) {
                        VeMSize surfaceSize = host.getEngineService().getSurfaceSize();
                        updatePreviewSize(streamSize, surfaceSize);
                    }
                }
            }
        }
    };

    private boolean isPreviewMode() {
        // True only when a mode service exists and reports mode 1. With no mode service the player
        // is never in preview mode.
        return getHost().getModeService() != null && getHost().getModeService().getCurrentMode() == 1;
    }

    /**
     * Gates the stream rebuild on resume. It is set by setRebuildOnResume and reset to true on every pause,
     * so a value from setRebuildOnResume lasts only until the next pause.
     */
    private boolean rebuildOnResume = true;

    @Override
    public void setRebuildOnResume(boolean rebuild) {
        this.rebuildOnResume = rebuild;
    }

    @Override
    public void disableSeekBar() {
        if (playerView != null) {
            playerView.showWatermark();
        }
    }

    @Override
    public void resetPlayer() {
        if (playerView != null) {
            playerView.hideWatermark();
        }
    }

    @Override
    public void setStoryboard(QStoryboard storyboard) {
        if (playerView != null) {
            playerView.setStoryboard(storyboard);
        }
    }

    @Override
    public boolean isPlaying() {
        if (playerView != null) {
            return playerView.isPlaying();
        }
        return false;
    }

    @Override
    public void onActivityPause() {
        // The view's suspendPlayer receives whether the host activity is finishing.
        super.onActivityPause();
        // Resetting here means the next resume rebuilds the stream unless setRebuildOnResume changes the
        // flag in between.
        rebuildOnResume = true;
        if (playerView != null) {
            playerView.suspendPlayer(getHost().getHostActivity().isFinishing());
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // The inserting flag is read before the view check, so the engine service is queried even
        // when there is no view.
        boolean isInsertingClip = getHost().getEngineService().isInsertingClip();
        // The stream is not rebuilt while clips are being inserted.
        if (rebuildOnResume && !isInsertingClip && playerView != null) {
            playerView.rebuildStream(false);
        }
    }

    private boolean hasHost() {
        return getHost() != null;
    }

    final void onEngineStateChanged(CommandEvent event) {
        if (!hasHost()) {
            return;
        }
        // An empty project hides the player and anything else shows it. refreshEngineState and
        // onBoardClosed apply the same rule.
        if (getHost().getEngineService().isProjectEmpty()) {
            hidePlayer();
        } else {
            showPlayer();
        }
    }

    /**
     * Extends EmptyEditorListener and overrides only board closing and panel visibility.
     */
    private class EngineStateListener extends EmptyEditorListener {

        @Override
        public void onBoardClosed() {
            super.onBoardClosed();
            // After the visibility rule, any existing view gets its stream close state updated and
            // the engine service as player data. The three engine listeners are then attached
            // whether or not a view exists.
            if (getHost() == null) {
                return;
            }
            if (getHost().getEngineService().isProjectEmpty()) {
                hidePlayer();
            } else {
                showPlayer();
            }
            if (playerView != null) {
                updateStreamCloseState();
                playerView.setPlayerData(getHost().getEngineService());
            }
            // engineListener goes to the engine service, mediaListener to the clip manager and
            // clipListener to the project manager.
            getHost().getEngineService().addEventListener(engineListener);
            getHost().getEngineService().getClipManager().addObserver(mediaListener);
            getHost().getEngineService().getProjectManager().addObserver(clipListener);
        }

        @Override
        public void setPanelVisible(boolean visible) {
            // Only hiding is handled here. A visible panel does not bring the player back; that
            // happens through the engine-state visibility rule.
            if (!visible) {
                hidePlayer();
            }
        }
    }

    void refreshEngineState(CommandEvent event) {
        if (!hasHost()) {
            return;
        }
        if (getHost().getEngineService().isProjectEmpty()) {
            hidePlayer();
        } else {
            showPlayer();
        }
    }

    /**
     * Attached to the project manager in onBoardClosed.
     */
    private EngineEventListener clipListener = new PlayerEventListener(this);

    /**
     * Dispatches on event type. Type 1 is a clip action, type 0 an editor data event, type 2 only
     * rebuilds the player at the current time, and any other type is ignored. Clip action 1 or
     * data action 1 or 40, arriving while the project is empty, deletes the current project,
     * releases the event when it is a releasable type, and stops.
     */
    void handleCommand(CommandEvent event) {
        if (!hasHost()) {
            return;
        }
        ViewGroupHost host = getHost();
        if (event.getEventType() == 1) {
            // An immediate clip command skips handleClipAction completely and only rebuilds the
            // player at the current time.
            if (event.immediate) {
                seekPlayerToPosition(1, getPlayerCurrentTime());
                return;
            }
            // The cast assumes every type 1 event is a ClipAction. Any other class would throw
            // ClassCastException here.
            ClipAction clipAction = (ClipAction) event;
            if (clipAction.getActionType() == 1 && host.getEngineService().isProjectEmpty()) {
                host.getEngineService().deleteCurrentProject();
                if (event instanceof ClipStateAction) {
                    ((ClipStateAction) event).release();
                }
                return;
            }

            handleClipAction(clipAction);

        } else if (event.getEventType() == 0) {
            // Reset for each data event, so each one gets its own 10 readiness retries in
            // handleEditorEvent.
            retryCount = 0;
            EditorEventData dataEvent = (EditorEventData) event;
            if (dataEvent.getActionType() == 1 && host.getEngineService().isProjectEmpty()) {
                host.getEngineService().deleteCurrentProject();
                if (event instanceof ClipReleaseEvent) {
                    ((ClipReleaseEvent) event).release();
                }
                return;
            }
            if (dataEvent.getActionType() == 40 && host.getEngineService().isProjectEmpty()) {
                host.getEngineService().deleteCurrentProject();
                if (event instanceof EffectReleaseEvent) {
                    ((EffectReleaseEvent) event).release();
                }
                return;
            }
            handleEditorEvent(dataEvent);

        } else if (event.getEventType() == 2) {
            seekPlayerToPosition(1, getPlayerCurrentTime());
            return;
        }
    }

    /**
     * Brings the player in line with one editor data event. It first requires a ready player whose
     * duration matches the storyboard. A switch on the action type then either finishes the work
     * and returns, or sets targetIndex and refreshEffect and breaks to the shared tail, which
     * refreshes that storyboard effect and then the display.
     */
    private void handleEditorEvent(EditorEventData dataEvent) {
        if (getHost() == null || getHost().getEngineService() == null) {
            return;
        }
        com.dordeno.vivacut.editor.controller.service.EngineHost engineService = getHost().getEngineService();
        // While the project is empty, editor events are ignored here. The same state also
        // hides the player in onEngineStateChanged.
        if (engineService.isProjectEmpty()) {
            return;
        }

        // Immediate events skip all per-effect work and only rebuild the player at the current
        // time.
        if (dataEvent.immediate) {
            seekPlayerToPosition(1, getPlayerCurrentTime());
            return;
        }

        // With no view at all, the readiness and duration checks are skipped and the switch still
        // runs. Its refresh helpers then do nothing.
        if (playerView != null) {
            if (playerView.isPlayerReady()) {
                int engineDuration = engineService.getStoryboard().getDuration();
                int playerDuration = playerView.getPlayerDuration();
                LogUtils.i("EditorPlayerController", "player duration:" + playerDuration + ",engine duration:" + engineDuration);
                // On a mismatch the player is reopened and this event's own handling is skipped.
                // The position is capped at the storyboard duration: a player at 12000 with a
                // 10000 storyboard reopens at 10000, while one at 4000 reopens at 4000.
                if (playerDuration != engineDuration) {
                    int tempPosition = playerView.getPlayerCurrentTime();
                    if (tempPosition > engineDuration) {
                        tempPosition = engineDuration;
                    }
                    seekPlayerTo(tempPosition, false);
                    return;
                }
            } else {
                // Player not ready yet: wait briefly and retry a limited number of times
                if (retryCount < 10) {
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    retryCount = retryCount + 1;
                    handleEditorEvent(dataEvent);
                }
                return;
            }
        }

        // Defaults for the shared tail are target 2 with no effect. Cases that break instead of
        // returning may overwrite them.
        int targetIndex = 2;
        QEffect refreshEffect = null;
        switch (dataEvent.getActionType()) {
            case 0:
                // Group 1 takes its effect from the storyboard's data clip and targets 1. Any
                // other group targets 6 with no effect.
                if (dataEvent.getGroupId() == 1) {
                    refreshEffect = ClipUtils.getDataClipEffect(engineService.getStoryboard().getDataClip(), dataEvent.getGroupId(), dataEvent.getIndex());
                    targetIndex = 1;
                    break;
                }
                targetIndex = 6;
                break;
            case 1:
                // Refreshes target 6 with no effect and then the display before releasing the
                // event. Action 40 below does the same with an EffectReleaseEvent.
                refreshStoryboardEffect(6, null);
                refreshPlayer();
                if (dataEvent instanceof ClipReleaseEvent) {
                    ((ClipReleaseEvent) dataEvent).release();
                }
                return;
            case 2:
                // State -1 does nothing and state 1 only refreshes the display. Any other state
                // first refreshes the selected storyboard effect with target 2. An event that is
                // not a StateAction is ignored.
                if (dataEvent instanceof StateAction) {
                    StateAction selectEvent = (StateAction) dataEvent;
                    int action = selectEvent.getState();
                    if (action == -1) {
                        return;
                    }
                    if (action == 1) {
                        refreshPlayer();
                    } else {
                        QEffect effect = ClipUtils.getStoryboardEffect(engineService.getStoryboard(), dataEvent.getGroupId(), dataEvent.getIndex());
                        refreshStoryboardEffect(2, effect);
                        refreshPlayer();
                    }
                }
                return;
            case 3:
                // Only effect groups are handled. After the effect refresh, the display refresh is
                // skipped when property 4199 of the effect is a true Boolean.
                if (EffectGroupUtils.isEffectGroup(dataEvent.getGroupId())) {
                    QEffect removeEffect = ClipUtils.getStoryboardEffect(engineService.getStoryboard(), dataEvent.getGroupId(), dataEvent.getIndex());
                    if (removeEffect != null) {
                        refreshStoryboardEffect(2, removeEffect);
                        Object loop = removeEffect.getProperty(4199);
                        if (loop != null && (boolean) loop) {
                            return;
                        } else {
                            refreshPlayer();
                        }
                    }
                }
                return;
            case 4:
            case 5:
            case 6:
                // These read the effect from the data clip instead of the storyboard and use the
                // tail's default target 2.
                refreshEffect = ClipUtils.getDataClipEffect(engineService.getStoryboard().getDataClip(), dataEvent.getGroupId(), dataEvent.getIndex());
                break;
            case 7:
            case 22:
                return;
            case 8:
                // With a target, the tail refreshes that storyboard effect. Without one, only the
                // display is refreshed.
                if (((EffectTargetAction) dataEvent).hasTarget()) {
                    refreshEffect = ClipUtils.getStoryboardEffect(engineService.getStoryboard(), dataEvent.getGroupId(), dataEvent.getIndex());
                    break;
                }
                refreshPlayer();
                return;
            case 9:
            case 10:
                // Effect groups get their effect refreshed in the tail with target 2. Other groups
                // fall back to target 6 with no effect.
                if (EffectGroupUtils.isEffectGroup(dataEvent.getGroupId())) {
                    refreshEffect = ClipUtils.getStoryboardEffect(engineService.getStoryboard(), dataEvent.getGroupId(), dataEvent.getIndex());
                    break;
                }
                targetIndex = 6;
                break;
            case 11:
            case 27:
            case 29:
                refreshStoryboardEffect(2,
                        ClipUtils.getStoryboardEffect(engineService.getStoryboard(), dataEvent.getGroupId(), dataEvent.getIndex()));
                refreshPlayer();
                return;
            case 12:
            case 14:
            case 21:
            case 24:
                refreshPlayer();
                return;
            case 13: {
                EffectOperation operation = (EffectOperation) dataEvent;
                // The effect is refreshed only when the operation asks for it. The display is
                // refreshed either way.
                if (operation.isRefreshNeeded()) {
                    refreshStoryboardEffect(2,
                            ClipUtils.getStoryboardEffect(engineService.getStoryboard(), dataEvent.getGroupId(), dataEvent.getIndex()));
                }
                refreshPlayer();
                return;
            }
            case 15:
                // Events of this type that are not mask actions are ignored. For mask actions, the
                // effect refresh depends on isMaskUpdated, and the display is refreshed in both
                // cases.
                if (dataEvent instanceof MaskEffectAction) {
                    MaskEffectAction maskEffect = (MaskEffectAction) dataEvent;
                    if (maskEffect.isMaskUpdated()) {
                        refreshStoryboardEffect(2,
                                ClipUtils.getStoryboardEffect(engineService.getStoryboard(), dataEvent.getGroupId(), dataEvent.getIndex()));
                        LogUtils.d("Mask", "蒙版mask==刷新effect");
                    }
                    refreshPlayer();
                }
                return;
            case 16: {
                // The bitmap is applied at the action's position through applyEffectBitmap, which
                // does nothing when the effect or bitmap is null. No display refresh follows.
                QEffect qEffect = ClipUtils.getStoryboardEffect(engineService.getStoryboard(), dataEvent.getGroupId(), dataEvent.getIndex());
                EffectBitmapAction bitmapAction = (EffectBitmapAction) dataEvent;
                applyEffectBitmap(qEffect, bitmapAction.getPosition(), bitmapAction.getBitmap());
                return;
            }
            case 17:
                if (playerView != null) {
                    ClipCopyAction copyAction = (ClipCopyAction) dataEvent;
                    // A forced refresh adds the event's effect to the view. Otherwise the effect
                    // is removed and the display refreshed.
                    if (copyAction.isForceRefresh()) {
                        playerView.addEffect(dataEvent.getEffect());
                    } else {
                        playerView.removeEffect(dataEvent.getEffect());
                        refreshPlayer();
                    }
                }
                return;
            case 18: {
                KeyFrameEditAction editAction = (KeyFrameEditAction) dataEvent;
                // A fill-in edit with a normal undo type and no keep-size flag is ignored. An edit
                // that is not dirty only refreshes the display. A dirty edit has its storyboard
                // effect refreshed in the tail.
                if (editAction.isFillIn() && dataEvent.undoType == UndoType.normal && !editAction.isKeepSize()) {
                    return;
                }
                if (!editAction.isDirty()) {
                    refreshPlayer();
                    return;
                }
                refreshEffect = ClipUtils.getStoryboardEffect(engineService.getStoryboard(), dataEvent.getGroupId(), dataEvent.getIndex());
                break;
            }
            case 19:
            case 31: {
                boolean keyFrame;
                boolean shouldApply;
                if (dataEvent instanceof KeyFrameParamEvent) {
                    keyFrame = ((KeyFrameParamEvent) dataEvent).isKeyFrame();
                    shouldApply = ((KeyFrameParamEvent) dataEvent).isSkipApply();
                } else if (dataEvent instanceof KeyFrameFlagEvent) {
                    keyFrame = ((KeyFrameFlagEvent) dataEvent).isKeyFrame();
                    shouldApply = !((KeyFrameFlagEvent) dataEvent).shouldApply();
                } else {
                    return;
                }
                // For key frames, the event's effect is taken off the player and every other
                // effect in the group is reapplied. The display is refreshed before the effect is
                // added back. With three effects and index 1, effects 0 and 2 are reapplied.
                if (keyFrame) {
                    removeEffect(dataEvent.getEffect());
                    int size = ClipUtils.getEffectCount(getHost().getEngineService().getStoryboard(), dataEvent.getGroupId());
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            if (i == dataEvent.getIndex()) {
                                continue;
                            }
                            applyEffectAt(i, dataEvent.getGroupId());
                        }
                    }
                } else {
                    // For KeyFrameParamEvent this flag comes from isSkipApply, for
                    // KeyFrameFlagEvent from the negation of shouldApply. Either way, a true value skips
                    // reapplying the single effect.
                    if (!shouldApply) {
                        applyEffectAt(dataEvent.getIndex(), dataEvent.getGroupId());
                    }
                }
                refreshPlayer();
                if (keyFrame) {
                    addEffect(dataEvent.getEffect());
                }
                return;
            }
            case 20: {
                ClipEffectAction clipEffectAction = (ClipEffectAction) dataEvent;
                // When adding, the effect is refreshed here with target 2 and the tail refreshes
                // it again. Otherwise the tail refreshes target 6 with no effect. Either way the
                // display is refreshed both here and in the tail.
                if (clipEffectAction.shouldAddEffect()) {
                    refreshEffect = ClipUtils.getStoryboardEffect(engineService.getStoryboard(), dataEvent.getGroupId(), dataEvent.getIndex());
                    refreshStoryboardEffect(2, refreshEffect);
                    targetIndex = 2;
                } else {
                    targetIndex = 6;
                }
                refreshPlayer();
                break;
            }
            case 25:
                // Only a redo refreshes the effect and the display. A normal or undo event does
                // nothing here.
                if (dataEvent.undoType == UndoType.redo) {
                    refreshStoryboardEffect(2,
                            ClipUtils.getStoryboardEffect(engineService.getStoryboard(), dataEvent.getGroupId(), dataEvent.getIndex()));
                    refreshPlayer();
                }
                return;
            case 26:
                // Any undo type other than normal gets an extra display refresh before the tail
                // refreshes target 6.
                if (dataEvent.undoType != UndoType.normal) {
                    refreshPlayer();
                }
                targetIndex = 6;
                break;
            case 30:
                // Refreshes the effect at the event's index and the effect at the move action's
                // target index, then the display.
                refreshStoryboardEffect(2,
                        ClipUtils.getStoryboardEffect(engineService.getStoryboard(), dataEvent.getGroupId(), dataEvent.getIndex()));
                refreshStoryboardEffect(2,
                        ClipUtils.getStoryboardEffect(engineService.getStoryboard(), dataEvent.getGroupId(), ((EffectMoveAction) dataEvent).getTargetIndex()));
                refreshPlayer();
                return;
            case 32: {
                TrimAction trimAction = (TrimAction) dataEvent;
                // The effect at the event index is reapplied only when the trim asks for it. The
                // tail then refreshes target 6 with no effect and refreshes the display a second
                // time.
                if (trimAction.shouldApply()) {
                    applyEffectAt(dataEvent.getIndex(), dataEvent.getGroupId());
                }
                refreshPlayer();
                targetIndex = 6;
                break;
            }
            case 33: {
                FlagAction flagAction = (FlagAction) dataEvent;
                if (flagAction.hasFlag()) {
                    applyEffectAt(dataEvent.getIndex(), dataEvent.getGroupId());
                }
                refreshPlayer();
                targetIndex = 6;
                break;
            }
            case 34:
                // The effect is removed from the player now. A PlayerSyncRunnable built from this
                // controller and the event is queued on the view. The tail then runs right away,
                // before the queued runnable.
                removeEffect(dataEvent.getEffect());
                if (playerView != null) {
                    playerView.post(new PlayerSyncRunnable(this, dataEvent));
                }
                targetIndex = 6;
                break;
            case 35:
            case 36:
            case 41:
            case 42:
            case 43:
            case 44:
                // These refresh their storyboard effect through the tail with the default target
                // 2.
                refreshEffect = ClipUtils.getStoryboardEffect(engineService.getStoryboard(), dataEvent.getGroupId(), dataEvent.getIndex());
                break;
            case 37:
            case 38:
                refreshPlayer();
                return;
            case 40:
                refreshStoryboardEffect(6, null);
                refreshPlayer();
                if (dataEvent instanceof EffectReleaseEvent) {
                    ((EffectReleaseEvent) dataEvent).release();
                }
                return;
            case 45:
                refreshStoryboardEffect(2,
                        ClipUtils.getStoryboardEffect(engineService.getStoryboard(), dataEvent.getGroupId(), dataEvent.getIndex()));
                // Works like action 30, but the second index comes from the copy action's target
                // index.
                refreshStoryboardEffect(2,
                        ClipUtils.getStoryboardEffect(engineService.getStoryboard(), dataEvent.getGroupId(), ((EffectCopyAction) dataEvent).getTargetIndex()));
                refreshPlayer();
                return;
            default:
                // Unlisted action types refresh target 6 with no effect, then the display.
                targetIndex = 6;
                break;
        }
        // Shared tail for every case that breaks instead of returning.
        refreshStoryboardEffect(targetIndex, refreshEffect);
        refreshPlayer();
    }

    /**
     * Looks up the storyboard effect at the index within the group and refreshes it with target 2.
     * The key-frame, trim and flag cases use it.
     */
    private void applyEffectAt(int index, int groupId) {
        if (getHost() == null || getHost().getEngineService() == null) {
            return;
        }
        QEffect applyEffect = ClipUtils.getStoryboardEffect(getHost().getEngineService().getStoryboard(), groupId, index);
        refreshStoryboardEffect(2, applyEffect);
    }

    void handleEffectEvent(EditorEventData dataEvent) {
        // The null check in addEffect turns an event without an effect into a no-op.
        addEffect(dataEvent.getEffect());
    }

    /**
     * Attached to the engine service's event listeners in onBoardClosed.
     */
    private EngineEventListener engineListener = new PlayerCommandListener(this);

    /**
     * Attached to the clip manager in onBoardClosed.
     */
    private EngineEventListener mediaListener = new PlayerEventForwarder(this);

    /**
     * Maps a clip action to player work by action type. Most types reopen the player at the
     * current time, rebuild it at a computed time, or refresh particular clip effects and then the
     * display. Unknown types do nothing. handleCommand has already checked the host before calling
     * this.
     */
    private void handleClipAction(ClipAction clipAction) {
        int operationType = clipAction.getActionType();
        int targetPlayTime = 0;
        switch (operationType) {
            case 0:
                // The preview size is updated first. The player is then rebuilt at the current
                // time, or, for an editor insert, at the inserted clip's position as reported by
                // the clip manager.
                updatePreviewSize(getHost().getEngineService().getStreamSize(), getHost().getEngineService().getSurfaceSize());
                if (playerView != null) {
                    targetPlayTime = playerView.getPlayerCurrentTime();
                }
                if (clipAction instanceof ClipListAction) {
                    ClipListAction listAction = (ClipListAction) clipAction;
                    ClipSource sourceType = listAction.getClipSource();
                    if (sourceType == ClipSource.EDITOR_INSERT
                            && getHost() != null && getHost().getEngineService() != null
                            && getHost().getEngineService().getClipManager() != null) {
                        int index = clipAction.getClipIndex();
                        targetPlayTime = getHost().getEngineService().getClipManager().getClipPosition(index, true);
                    }
                }
                seekPlayerToPosition(1, targetPlayTime);
                return;
            case 1:
            case 2:
            case 3: {
                // The time is the current player time, plus the offset for type 3, capped at the
                // storyboard duration. A current time of 5000 with offset 3000 and duration 7000
                // gives 7000; with offset -1000 it gives 4000.
                targetPlayTime = getPlayerCurrentTime();
                if (clipAction.getActionType() == 3) {
                    targetPlayTime = targetPlayTime + ((ClipOffsetAction) clipAction).getOffset();
                }
                QStoryboard storyboard = getHost().getEngineService().getStoryboard();
                if (storyboard != null && targetPlayTime > storyboard.getDuration()) {
                    targetPlayTime = storyboard.getDuration();
                }
                // Type 1 rebuilds when its state is not 0. With state 0 it rebuilds only if
                // immediate and otherwise reopens. It then releases the action and returns.
                if (clipAction.getActionType() == 1) {
                    ClipStateAction clipStateAction = (ClipStateAction) clipAction;
                    if (clipStateAction.getState() != 0) {
                        seekPlayerToPosition(1, targetPlayTime);
                    } else {
                        if (clipAction.immediate) {
                            seekPlayerToPosition(1, targetPlayTime);
                        } else {
                            seekPlayerTo(targetPlayTime, false);
                        }
                    }
                    clipStateAction.release();
                    return;
                }
                // Types 2 and 3 rebuild when immediate and otherwise reopen.
                if (clipAction.immediate) {
                    seekPlayerToPosition(1, targetPlayTime);
                } else {
                    seekPlayerTo(targetPlayTime, false);
                }
                break;
            }
            case 4: {
                ClipRangeAction rangeAction = (ClipRangeAction) clipAction;
                // Outside range mode, the player reopens at the range's start, and a null range
                // does nothing. If the last stage view is a TransStageView, playback is also
                // limited to the range's length, so a range at 3000 of length 1500 plays from 3000
                // for 1500. In range mode the player reopens at the current time.
                if (!rangeAction.isRangeMode()) {
                    VeRange range = rangeAction.getRange();
                    if (range != null) {
                        targetPlayTime = range.getmPosition();
                        seekPlayerTo(targetPlayTime, false);
                        if (getHost().getStageService().getLastStageView() instanceof TransStageView) {
                            setPlayRange(targetPlayTime, range.getmTimeLength(), true);
                        }
                    }
                    return;
                }
                seekPlayerTo(getPlayerCurrentTime(), false);
                break;
            }
            case 5: {
                ParamAction paramAction = (ParamAction) clipAction;
                // Only string-type parameters refresh effects. Key-frame ones go through
                // seekToStart, and others reapply the clip's effects. The display is refreshed in
                // every case.
                if (paramAction.isStringType()) {
                    if (paramAction.isKeyFrame()) {
                        seekToStart();
                    } else {
                        applyClipEffects(paramAction.getClipIndex());
                    }
                }
                refreshPlayer();
                return;
            }
            case 6:
            case 7:
            case 22:
            case 23:
                seekPlayerTo(getPlayerCurrentTime(), false);
                return;
            case 8:
                // The preview is resized, the view's refreshPlayer is called, and the project
                // manager is told that the stream size changed.
                updatePreviewSize(getHost().getEngineService().getStreamSize(), getHost().getEngineService().getSurfaceSize());
                if (playerView != null) {
                    playerView.refreshPlayer();
                }
                getHost().getEngineService().getProjectManager().notifyStreamSizeChanged();
                break;
            case 11:
                refreshPlayer();
                return;
            case 12:
            case 13:
                seekPlayerTo(getPlayerCurrentTime(), false);
                return;
            case 14: {
                ClipTrimOp clipTrimAction = (ClipTrimOp) clipAction;
                // If flagged, the clip's type 105 effect is refreshed. In range mode the same is
                // done for every other clip when flagged, and the type 106 effect of every other
                // clip is refreshed regardless of the flag.
                if (clipTrimAction.hasFlag()) {
                    applyStartTrim(clipTrimAction.getClipIndex());
                }
                if (clipTrimAction.isRangeMode()) {
                    if (clipTrimAction.hasFlag()) {
                        applyTrimToOthers(clipTrimAction.getClipIndex());
                    }
                    applyEndTrimToOthers(clipTrimAction.getClipIndex());
                }
                refreshPlayer();
                return;
            }
            case 15: {
                ClipVisibilityAction visibilityAction = (ClipVisibilityAction) clipAction;
                // Reopens at the current time only when the playhead moved. Otherwise nothing is
                // refreshed.
                if (visibilityAction.isPlayheadMoved()) {
                    seekPlayerTo(getPlayerCurrentTime(), false);
                }
                break;
            }
            case 17: {
                ClipOverlayAction overlayAction = (ClipOverlayAction) clipAction;
                // Only the display is refreshed unless the effect changed. A removed effect
                // refreshes storyboard target 5 with no effect. Otherwise the clip's -10 effect at
                // index 0 is fetched with queryClipEffect and refreshed with target 6.
                if (overlayAction.isEffectChanged()) {
                    if (overlayAction.isEffectRemoved()) {
                        refreshStoryboardEffect(5, null);
                    } else {
                        QClip clip = ClipUtils.getClip(getHost().getEngineService().getStoryboard(), overlayAction.getClipIndex());
                        QEffect effect = EffectUtils.queryClipEffect(clip, -10, 0);
                        refreshClipEffect(overlayAction.getClipIndex(), 6, effect);
                    }
                }
                refreshPlayer();
                return;
            }
            case 18: {
                KeyFrameTransformOperation transformOperation = (KeyFrameTransformOperation) clipAction;
                // When the transform is not applied, the clip's -10 effect at index 0 is refreshed
                // with target 2 before the display.
                if (!transformOperation.isApplied()) {
                    int index = transformOperation.getClipIndex();
                    QEffect removeEffect = EffectUtils.getClipEffect(ClipUtils.getClip(getHost().getEngineService().getStoryboard(), index), -10, 0);
                    refreshClipEffect(index, 2, removeEffect);
                }
                refreshPlayer();
                break;
            }
            case 19:
                seekPlayerTo(getPlayerCurrentTime(), false);
                return;
            case 24: {
                ColorCurveOperation operation = (ColorCurveOperation) clipAction;
                // The flag refreshes this clip's type 105 effect and an applied curve refreshes
                // its type 106 effect, both through the trim helpers.
                if (operation.hasFlag()) {
                    applyStartTrim(operation.getClipIndex());
                }
                if (operation.isCurveApplied()) {
                    applyEndTrim(operation.getClipIndex());
                }
                refreshPlayer();
                return;
            }
            case 25: {
                ColorCurveAction curveAction = (ColorCurveAction) clipAction;
                if (curveAction.isEffectAdded()) {
                    applyEndTrim(curveAction.getClipIndex());
                }
                refreshPlayer();
                return;
            }
            case 26:
                // Reapplies the clip's type 2 effect and all its type 80 effects, then refreshes
                // the display.
                applyClipEffects(clipAction.getClipIndex());
                refreshPlayer();
                return;
            case 27: {
                FpsResolutionAction resolutionAction = (FpsResolutionAction) clipAction;
                // An fps-only change just sets the frame rate. Any other change resizes the
                // preview and calls the view's refreshPlayer. Without a view nothing happens.
                if (resolutionAction != null && playerView != null) {
                    if (resolutionAction.isFpsOnly()) {
                        playerView.setFps(resolutionAction.getFps());
                    } else {
                        updatePreviewSize(getHost().getEngineService().getStreamSize(), getHost().getEngineService().getSurfaceSize());
                        playerView.refreshPlayer();
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Refreshes the clip's first type 105 effect with target 2. The effect may be null and is
     * passed on unchanged.
     */
    private void applyStartTrim(int index) {
        if (getHost() != null && getHost().getEngineService() != null) {
            QClip trimClip = ClipUtils.getClip(getHost().getEngineService().getStoryboard(), index);
            QEffect trimEffect = EffectUtils.getClipEffect(trimClip, 105, 0);
            refreshClipEffect(index, 2, trimEffect);
        }
    }

    /**
     * Same as applyStartTrim but with the clip's first type 106 effect.
     */
    private void applyEndTrim(int index) {
        if (getHost() != null && getHost().getEngineService() != null) {
            QClip trimClip = ClipUtils.getClip(getHost().getEngineService().getStoryboard(), index);
            QEffect trimEffect = EffectUtils.getClipEffect(trimClip, 106, 0);
            refreshClipEffect(index, 2, trimEffect);
        }
    }

    /**
     * Walks every clip index except the given one and skips clips that come back null. With four
     * clips and index 2, clips 0, 1 and 3 are refreshed.
     */
    private void applyTrimToOthers(int index) {
        if (getHost() != null && getHost().getEngineService() != null) {
            int size = ClipUtils.getClipCount(getHost().getEngineService().getStoryboard());
            for (int i = 0; i < size; i++) {
                if (i != index) {
                    QClip trimClip = ClipUtils.getClip(getHost().getEngineService().getStoryboard(), i);
                    if (trimClip != null) {
                        QEffect trimEffect = EffectUtils.getClipEffect(trimClip, 105, 0);
                        refreshClipEffect(i, 2, trimEffect);
                    }
                }
            }
        }
    }

    /**
     * Unlike applyTrimToOthers, clips are not null-checked here, because applyEndTrim looks up
     * each one itself.
     */
    private void applyEndTrimToOthers(int index) {
        if (getHost() != null && getHost().getEngineService() != null) {
            int size = ClipUtils.getClipCount(getHost().getEngineService().getStoryboard());
            for (int i = 0; i < size; i++) {
                if (i != index) {
                    applyEndTrim(i);
                }
            }
        }
    }

    /**
     * No seek happens here; it only refreshes storyboard target 5 with no effect.
     */
    private void seekToStart() {
        refreshStoryboardEffect(5, null);
    }

    /**
     * The type 2 effect at index 0 is refreshed only if present, then each non-null type 80 effect
     * in index order. A type 80 count of 0 refreshes none of them.
     */
    private void applyClipEffects(int index) {
        if (getHost() != null && getHost().getEngineService() != null) {
            QClip clip = ClipUtils.getClip(getHost().getEngineService().getStoryboard(), index);
            QEffect basic = EffectUtils.getClipEffect(clip, 2, 0);
            if (basic != null) {
                refreshClipEffect(index, 2, basic);
            }
            int size = EffectUtils.getClipEffectCount(clip, 80);
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    QEffect effect = EffectUtils.getClipEffect(clip, 80, i);
                    if (effect != null) {
                        refreshClipEffect(index, 2, effect);
                    }
                }
            }
        }
    }
}
