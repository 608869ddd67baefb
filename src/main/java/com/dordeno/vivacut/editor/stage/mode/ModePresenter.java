/*
 * Replaces the media behind template items in the editor engine, either a clip or an overlay
 * effect found by a string key, and answers queries about an item's current media, its on-screen
 * region and its start time. applyMedia is the entry point: it finds the clip or effect for the
 * key, builds a replacement and hands it to the engine once the player surface is ready, waiting
 * on a player listener if it is not. Two engine observers, registered in the constructor and
 * removed by release, react to clip deletions and effect removals. If currentKey is set, they
 * store that item's new media and clear the key, then run the next queued task. That queue, filled
 * by queueTasks, lets several stored keys be replaced one after another, one per engine event.
 */
package com.dordeno.vivacut.editor.stage.mode;

import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.graphics.Point;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.mvp.BasePresenter;
import com.dordeno.vivacut.editor.controller.listener.EmptyGestureListener;
import com.dordeno.vivacut.editor.controller.listener.GestureListener;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageUtils;
import com.dordeno.vivacut.editor.stage.mode.model.TemplateReplaceItemModel;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.editor.action.ClipDeleteAction;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.action2.EffectRemoveEvent;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.LinkedList;
import java.util.List;

import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QRect;

/**
 * This is MVPPresenter
 */
public final  class ModePresenter extends BasePresenter<ModeTaskRunner> {

    /**
     * FIFO of deferred applyMedia calls filled by queueTasks; each EffectRemoveEvent or
     * ClipDeleteAction polls one entry, so tasks run one per engine event rather than all at once.
     */
    private LinkedList<Runnable> pendingTasks = new LinkedList<>();
    /**
     * Key of the item whose replacement is in flight; set by setCurrentKey, read as the fallback
     * key in applyMediaWithDefaults, and cleared by whichever listener fires first, so the result
     * is stored only once.
     */
    private String currentKey;
    private final EngineEventListener effectListener = event -> {
        if (event instanceof EffectRemoveEvent) {
            if (!TextUtils.isEmpty(currentKey)) {
                currentKey = null;
                EffectRemoveEvent operate = (EffectRemoveEvent) event;
                // Records the removed effect's unique id against its style string through the
                // view, using the clip copy carried by the event.
                getMvpView().storeString(operate.getClipCopy().getUniqueId(), operate.getClipCopy().getmStyle());
                TemplateEventTracker.Companion.trackReplaceDone("Overlay");
            }
            // Runs for every EffectRemoveEvent, even when no key was pending, so the queue keeps
            // draining.
            runNextPending();
        }
    };
    private final EngineEventListener clipListener = event -> {
        if (event instanceof ClipDeleteAction) {
            if (!TextUtils.isEmpty(currentKey)) {
                // The key is copied before clearing so the clip can still be looked up after
                // currentKey is reset.
                String pendingKey = currentKey;
                currentKey = null;
                // Looked up after the delete action has fired, so it may be null; then nothing is
                // stored, but the replace is still tracked.
                ClipCacheEntry clipModel = getMvpView().getEngineService().getClipApi().getClipByKey(pendingKey);
                if (clipModel != null) {
                    getMvpView().storeString(clipModel.getClipKey(), clipModel.getClipFilePath());
                }
                TemplateEventTracker.Companion.trackReplaceDone("clip");
            }
            runNextPending();
        }
    };

    /**
     * The observers added here stay registered until release is called.
     */
    public ModePresenter(ModeTaskRunner stage) {
        super(stage);
        getMvpView().getEngineService().getClipApi().addObserver(clipListener);
        getMvpView().getEngineService().getEffectApi().addObserver(effectListener);
    }


    public final void setCurrentKey(String engine) {
        // Throws on null, so this cannot clear the pending key; only the two listeners clear it.
        Intrinsics.checkParameterIsNotNull(engine, "engine");
        currentKey = engine;
    }

    private void runNextPending() {
        // poll removes the head, or gives null on an empty queue, in which case nothing is posted.
        Runnable runnable = pendingTasks.poll();
        if (runnable != null) {
            // Posted through ModeTaskRunner's defaults helper with a 0 delay instead of being run
            // inside the listener callback.
            ModeTaskRunner.PostRunnableDefaults.postRunnable(getMvpView(), runnable, 0L, 2, null);
        }
    }

    /**
     * Gives the engine's current media for the item: the effect style when isEffect is true, the clip
     * file path otherwise. Falls back to the model's own path when nothing matches the key.
     */
    public final String resolveMediaPath(TemplateReplaceItemModel model, boolean isEffect) {
        Intrinsics.checkParameterIsNotNull(model, "model");
        String key = model.getEngineId();
        if (isEffect) {
            // Every effect lookup in this class passes type 20.
            EffectDataModel curEffectDataModel = findEffectModel(key, 20);
            if (curEffectDataModel != null) {
                String style = curEffectDataModel.getmStyle();
                Intrinsics.checkExpressionValueIsNotNull(style, "curEffectDataModel.getmStyle()");
                return style;
            }
            return model.getSrcPath();
        }
        ClipCacheEntry curModel = findClipModel(key);
        if (curModel != null) {
            String filePath = curModel.getClipFilePath();
            Intrinsics.checkExpressionValueIsNotNull(filePath, "curModel.clipFilePath");
            return filePath;
        }
        return model.getSrcPath();
    }

    /**
     * Describes the item's region and duration for the gallery: for an effect, its rectangle on
     * the surface read from the storyboard by group id and layer index; for a clip, its source
     * size anchored at 0,0. An effect key with no match gives VideoSpec(-1, -1, -1, -1, duration).
     */
    public final VideoSpec resolveVideoSpec(TemplateReplaceItemModel model, boolean isEffect) {
        Intrinsics.checkParameterIsNotNull(model, "model");
        String key = model.getEngineId();
        if (isEffect) {
            EffectDataModel curEffectDataModel = findEffectModel(key, 20);
            if (curEffectDataModel != null) {
                QStoryboard storyboard = getMvpView().getEngineService().getStoryboard();
                int groupId = curEffectDataModel.groupId;
                int layerIndex = curEffectDataModel.getEffectIndex();
                QRect rect = EffectSubItemUtils.getEffectRect(storyboard, groupId, layerIndex, getMvpView().getEngineService().getSurfaceSize());
                return new VideoSpec(rect.left, rect.top, rect.right, rect.bottom, model.getDuration());
            }
            return new VideoSpec(-1, -1, -1, -1, model.getDuration());
        }
        // No clip-cache lookup here: the size is read straight from the storyboard for the key,
        // whether or not findClipModel would match it.
        VeMSize size = EffectUtils.getClipSourceSize(getMvpView().getEngineService().getStoryboard(), key);
        return new VideoSpec(0, 0, size.width, size.height, model.getDuration());
    }

    /**
     * Moves playback to where the key's media starts; a clip match wins over an effect, and a null
     * key, no match, or an effect without a destination range leaves the player untouched.
     */
    public final void seekToClip(String key) {
        if (key != null) {
            ClipCacheEntry clipModel = findClipModel(key);
            if (clipModel != null) {
                // Holds the clip's start position in the storyboard, computed from its index, not
                // an index itself.
                int clipIndex = ClipUtils.getClipStartPosition(getMvpView().getEngineService().getStoryboard(), clipModel.getClipIndex());
                getMvpView().getPlayerService().seekPlayer(clipIndex, false);
                return;
            }
            EffectDataModel curEffectDataModel = findEffectModel(key, 20);
            if (curEffectDataModel != null && curEffectDataModel.getDestRange() != null) {
               getMvpView().getPlayerService().seekPlayer(curEffectDataModel.getDestRange().getmPosition(), false);
            }
        }
    }

    /**
     * Turns the string list stored under key into pending applyMedia calls, one per entry, each
     * with queueStoredTasks false so a queued task never queues more. For a list of three keys,
     * three runnables are offered in order and run one per engine event.
     */
    private void queueTasks(MediaMissionModel mission, String key) {
        if (key != null) {
            // The list is held in a Ref so the anonymous runnables can read it; each reads its
            // entry by index when it runs.
            Ref.ObjectRef<List<String>> tasksRef = new Ref.ObjectRef<>();
            tasksRef.element = getMvpView().loadStringList(key);
            List<String> tasks = tasksRef.element;
            if (tasks != null && !CollectionUtils.isEmpty(tasks)) {
                final int size = tasks.size();
                for (int i = 0; i < size; i++) {
                    int taskIndex = i;
                    pendingTasks.offer(new Runnable() {
                        @Override
                        public final void run() {
                            applyMedia(mission, false, tasksRef.element.get(taskIndex));
                        }
                    });
                }
            }
        }
    }

    /**
     * Calls {@link #applyMedia} with defaults; bit 4 of the mask means the key falls back to the current key.
     */
    public static void applyMediaWithDefaults(ModePresenter presenter, MediaMissionModel model, boolean queueStoredTasks, String key, int mask, Object obj) {
        // Without bit 4 the passed key is used as given, null included, and a null key makes
        // applyMedia do nothing.
        if ((mask & 4) != 0) {
            key = presenter.currentKey;
        }
        presenter.applyMedia(model, queueStoredTasks, key);
    }

    /**
     * With queueStoredTasks true, the stored keys are queued before this key is applied. A clip with the key
     * takes precedence over an effect. The clip path needs a non-null model. On the effect path a
     * null model ends in applyEffectState doing nothing.
     */
    public final void applyMedia(MediaMissionModel model, boolean queueStoredTasks, String key) {
        if (key != null) {
            if (queueStoredTasks) {
                // Queueing happens first, so the stored tasks are already waiting when this key's
                // replacement is handed to the engine.
                queueTasks(model, key);
            }
            ClipCacheEntry clipModel = findClipModel(key);
            if (clipModel != null) {
                if (model == null) {
                    Intrinsics.throwNpe();
                }
                applyClipWhenReady(model, clipModel);
            } else if (findEffectModel(key, 20) != null) {
                String filePath = model != null ? model.getFilePath() : null;
                // The view state is built for the new file at the current surface size and shapes
                // the replacement collage effect.
                applyEffectState(key, model,
                        CollageUtils.createViewState(filePath, getMvpView().getEngineService().getEngine(), getMvpView().getEngineService().getSurfaceSize()));
            }
        }
    }

    /**
     * Replaces the clip now if the player surface is ready, otherwise defers it to a one-shot
     * player listener; with no player service the replacement is dropped.
     */
    private void applyClipWhenReady(MediaMissionModel mission, ClipCacheEntry clipModel) {
        if (getMvpView().getPlayerService() == null) {
            return;
        }
        if (getMvpView().getPlayerService().isSurfaceReady()) {
            replaceClipModel(mission, clipModel);
        } else {
            getMvpView().getPlayerService().addPlayerListener(new EmptyGestureListener() {
                @Override
                public void onPlayerStateChanged(int state, int value, boolean flag) {
                    // Only state 2 triggers the replacement; the listener then removes itself so
                    // later state changes do not replace the clip again.
                    if (state == 2) {
                        replaceClipModel(mission, clipModel);
                        getMvpView().getPlayerService().removePlayerListener(this);
                    }
                }
            });
        }
    }

    /**
     * Builds the new entry from the mission's media onto the old clip's spec, plus a separate
     * snapshot of the old entry whose scaled value is combined with the clip's current scale, then
     * asks the engine to replace at the new entry's index. When getClipScale falls back, the scale
     * passed is 1.0.
     */
    private void replaceClipModel(MediaMissionModel model, ClipCacheEntry clipModel) {
        if (model == null) {
            Intrinsics.throwNpe();
        }
        ClipCacheEntry clipModelV2 = EditorUtils.copyClipSpec(model, clipModel);
        ClipCacheEntry copy = new ClipCacheEntry();
        // A fresh copy rather than the cached entry, so setting its scaled value does not alter
        // clipModel itself.
        copy.copyFrom(clipModel);
        copy.setScaledValue(EditorClipUtils.computeScaledValue(copy.getScaledValue(), getClipScale(clipModel.getClipIndex())));
        getMvpView().getEngineService().getClipApi().replaceClip(clipModelV2.getClipIndex(), clipModelV2, copy);
    }

    /**
     * Needs a model with a non-empty file path; the effect is looked up again by key, and a null
     * result from createCollageEffect cancels the replacement.
     */
    private void applyEffectState(String key, MediaMissionModel model, ScaleRotateViewState state) {
        if (model != null && !TextUtils.isEmpty(model.getFilePath())) {
            EffectDataModel effectModel = findEffectModel(key, 20);
            if (effectModel != null) {
                VeMSize surfaceSize = getMvpView().getEngineService().getSurfaceSize();
                EffectDataModel newEffectModel = CollageUtils.createCollageEffect(surfaceSize,
                        getMvpView().getEngineService().getStoryboard(), effectModel, model, state, false);
                if (newEffectModel != null) {
                    // The old effect's index is passed as the index argument of
                    // applyEffectToEngine.
                    applyEffectToEngine(effectModel.getEffectIndex(), newEffectModel, effectModel);
                }
            }
        }
    }

    private void applyEffectToEngine(int clipIndex, EffectDataModel newEffect, EffectDataModel oldEffect) {
        PlayerService player = getMvpView().getPlayerService();
        if (player != null) {
            VeMSize surfaceSize = getMvpView().getPlayerService().getSurfaceSize();
            // The size is copied now, so a deferred replacement uses the surface size from the
            // time of the request.
            VeMSize surfaceCopy = new VeMSize(surfaceSize.width, surfaceSize.height);
            if (player.isSurfaceReady()) {
                getMvpView().getEngineService().getEffectApi().replaceEffect(clipIndex, newEffect, oldEffect, surfaceCopy);
            } else {
                // Same one-shot wait as applyClipWhenReady, but through GestureListener, which
                // also requires onPointSelected.
                player.addPlayerListener(new GestureListener() {
                    @Override
                    public void onPlayerStateChanged(int state, int value, boolean flag) {
                        if (state == 2) {
                            getMvpView().getEngineService().getEffectApi().replaceEffect(clipIndex, newEffect, oldEffect, surfaceCopy);
                            player.removePlayerListener(this);
                        }
                    }

                    @Override
                    public void onPointSelected(int index, Point point) {

                    }
                });
            }
        }
    }

    /**
     * Returns null for an empty key or when the engine service or its effect API is absent;
     * otherwise asks the effect API for the key with the given type.
     */
    private EffectDataModel findEffectModel(String key, int type) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        ModeTaskRunner stage = getMvpView();
        EngineHost engineService = stage.getEngineService();
        EditorOperateManager effectListener = engineService != null ? engineService.getEffectApi() : null;
        return effectListener != null ? effectListener.getEffectByKey(key, type) : null;
    }

    /**
     * Reads the scale of the storyboard clip at clipIndex; 1.0f when the view, engine service or
     * clip is missing.
     */
    private float getClipScale(int clipIndex) {
        if (getMvpView() != null && getMvpView().getEngineService() != null) {
            QClip clip = ClipUtils.getClip(getMvpView().getEngineService().getStoryboard(), clipIndex);
            if (clip != null) {
                return EffectUtils.getClipScale(clip);
            }
        }
        return 1.0f;
    }

    /**
     * Same null handling as findEffectModel, but against the clip API.
     */
    private ClipCacheEntry findClipModel(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        ModeTaskRunner stage = getMvpView();
        EngineHost engineService = stage.getEngineService();
        EditorOperationListener effectListener = engineService != null ? engineService.getClipApi() : null;
        return effectListener != null ? effectListener.getClipByKey(key) : null;
    }

    /**
     * Detaches both observers added by the constructor, checking each API for null separately so a
     * missing clip API does not stop the effect observer from being removed.
     */
    public final void release() {
        if (getMvpView() != null && getMvpView().getEngineService() != null && getMvpView().getEngineService().getClipApi() != null) {
            getMvpView().getEngineService().getClipApi().removeObserver(clipListener);
        }
        if (getMvpView() != null && getMvpView().getEngineService() != null && getMvpView().getEngineService().getEffectApi() != null) {
            getMvpView().getEngineService().getEffectApi().removeObserver(effectListener);
        }
    }

}
