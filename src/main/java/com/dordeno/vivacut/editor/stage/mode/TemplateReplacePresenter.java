/*
 * Swaps the media behind template clips and overlay effects for media the user picks, and keeps
 * the view's list in step. applyMedia resolves a target id to a clip in the ClipRegistry, or else
 * to an effect in group 20 of EditorData. It then issues the replacement once the player is ready.
 * The two listeners registered in the constructor react to the resulting ClipSourceOp and
 * CropPositionOperation events: when an id was set through setEngineId, they clear it, push the
 * new key and source to the view and report completion. After every such event they start the next
 * queued Runnable, so replacements queued by queueClipRunnables run one per finished operation;
 * release() must be called to unregister the listeners.
 */
package com.dordeno.vivacut.editor.stage.mode;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.graphics.Point;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.mvp.BasePresenter;
import com.dordeno.vivacut.editor.controller.observer.PlayerCallback;
import com.dordeno.vivacut.editor.controller.observer.PlayerListener;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageUtils;
import com.dordeno.vivacut.editor.stage.mode.contract.TemplateReplaceHandler;
import com.dordeno.vivacut.editor.stage.mode.event.EventTracker;
import com.dordeno.vivacut.editor.stage.mode.model.TemplateReplaceItemModel;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.xiaoying.base.operation.observer.ClipEventListener;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.editor.clip.ClipRegistry;
import com.dordeno.xiaoying.sdk.editor.action.ClipSourceOp;
import com.dordeno.xiaoying.sdk.editor.action2.CropPositionOperation;
import com.dordeno.xiaoying.sdk.editor.action2.EditorData;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.ListUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.engine.EffectPropertyUtils;

import java.util.LinkedList;
import java.util.List;

import xiaoying.engine.QEngine;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QRect;

/**
 * 片段替换Presenter
 */
public final class TemplateReplacePresenter extends BasePresenter<TemplateReplaceHandler> {
    /**
     * FIFO queue of further replacements; runNextPendingTask takes one from the head each time a
     * replace operation event arrives.
     */
    private LinkedList<Runnable> pendingTasks = new LinkedList<Runnable>();
    /**
     * Id of the item whose replacement the view is waiting for. A listener clears it on the first
     * matching event, so only that event updates the view.
     */
    private String engineId;

    public TemplateReplacePresenter(TemplateReplaceHandler stage) {
        super(stage);
        // Instance field initialisers run before this constructor body, so clipListener and
        // effectListener are already non-null here even though they are declared below.
        getView().getEngineService().getClipRegistry().addClipListener(clipListener);
        getView().getEngineService().getEditorData().addEffectObserver(effectListener);
    }

    private final ClipEventListener clipListener = new ClipEventListener() {
        @Override
        public final void onAction(CommandEvent action) {
            if (action instanceof ClipSourceOp) {
                if (!TextUtils.isEmpty(engineId)) {
                    // Copied and cleared before calling the view, so a later ClipSourceOp does not
                    // report the same replacement again.
                    String targetId = engineId;
                    engineId = null;
                    TemplateReplaceHandler view = getView();
                    EngineService engineService = view.getEngineService();
                    // If no clip has this key after the operation, nothing is sent to the view;
                    // the queue still advances below.
                    ClipCacheEntry clip = engineService.getClipRegistry().getClipByKey(targetId);
                    if (clip != null) {
                        TemplateReplaceHandler view1 = TemplateReplacePresenter.this.getView();
                        String clipKey = clip.getClipKey();
                        String filePath = clip.getClipFilePath();
                        view1.updateSource(clipKey, filePath);
                        EventTracker.instance.reportReplaceDone("clip");
                    }
                }

                // Runs for every ClipSourceOp, whether or not an id was pending, so queued tasks
                // are not stuck waiting for a tracked replacement.
                runNextPendingTask();
            }
        }

    };
    private final EngineEventListener effectListener = new EngineEventListener() {
        @Override
        public final void onEvent(CommandEvent action) {
            if (action instanceof CropPositionOperation) {
                if (!TextUtils.isEmpty(engineId)) {
                    engineId = null;
                    TemplateReplaceHandler view = getView();
                    // The view receives the copied effect's unique id as the key and its style as
                    // the source path.
                    String uniqueId = ((CropPositionOperation) action).copyCache().getUniqueId();
                    String style = ((CropPositionOperation) action).copyCache().getStyle();
                    view.updateSource(uniqueId, style);
                    EventTracker.instance.reportReplaceDone("Overlay");
                }

                runNextPendingTask();
            }
        }

    };

    /**
     * Posts only the head task, with zero delay; the next one starts only when that task's own
     * operation event arrives.
     */
    private final void runNextPendingTask() {
        Runnable runnable = pendingTasks.poll();
        if (runnable != null) {
            TemplateReplaceHandler.DefaultHelper.postRunnable(getView(), runnable, 0L, 2, null);
        }
    }

    public final void setEngineId(String engine) {
        engineId = engine;
    }

    /**
     * Resolves the current media path of an item. For effects it uses the style of the group-20
     * effect; for clips it uses the registry's clip file path. In either case it falls back to the
     * model's srcPath when the engine no longer holds the item.
     */
    public final String getReplaceSource(TemplateReplaceItemModel model, boolean isEffect) {
        String modelEngineId = model.getEngineId();
        if (isEffect) {
            EffectDataModel curEffectDataModel = findEffectModel(modelEngineId, 20);
            if (curEffectDataModel != null) {
                return curEffectDataModel.getStyle();
            } else {
                return model.getSrcPath();
            }
        }
        ClipCacheEntry curModel = findClipModel(modelEngineId);
        if (curModel != null) {
            return curModel.getClipFilePath();
        } else {
            return model.getSrcPath();
        }
    }

    /**
     * Builds the size and duration constraint for picking a replacement. For a found effect it is
     * the effect's rect on the surface. When the effect is missing, all four coordinates are -1.
     * For clips it is 0,0 to the source width and height; for example a 1920x1080 source gives
     * VideoSpec(0, 0, 1920, 1080, duration).
     */
    public final VideoSpec getReplaceSpec(TemplateReplaceItemModel model, boolean isEffect) {
        String modelEngineId = model.getEngineId();
        if (isEffect) {
            EffectDataModel curModel = findEffectModel(modelEngineId, 20);
            if (curModel != null) {
                TemplateReplaceHandler view = getView();
                EngineService engineService = view.getEngineService();
                QStoryboard storyboard = engineService.getStoryboard();
                int groupId = curModel.groupId;
                int trackIndex = curModel.getTrackId();
                TemplateReplaceHandler view1 = getView();
                EngineService engineService1 = view1.getEngineService();
                VeMSize stageSize = engineService1.getSurfaceSize();
                QRect rect = EffectPropertyUtils.getEffectRect(storyboard, groupId, trackIndex, stageSize);
                return new VideoSpec(rect.left, rect.top, rect.right, rect.bottom, model.getDuration());
            } else {
                return new VideoSpec(-1, -1, -1, -1, model.getDuration());
            }
        }

        TemplateReplaceHandler view = getView();
        EngineService engineService = view.getEngineService();
        // Measures the clip through its resolved path, so a clip that is already replaced is
        // measured by its new file, not by srcPath.
        VeMSize clipSize = ClipPropertyUtils.getClipSourceSize(engineService.getStoryboard(), getReplaceSource(model, false));
        return new VideoSpec(0, 0, clipSize.width, clipSize.height, model.getDuration());
    }

    /**
     * Seeks the player to the start of an item. Type 0 is a clip and uses its storyboard start
     * position, type 1 is a group-20 effect and type 2 is a group-3 effect; both effect types use
     * their range start. A null id, any other type, a missing item or a null range leaves the
     * player unmoved.
     */
    public final void seekToEngineItem(int type, String engineId) {
        if (engineId != null) {
            switch (type) {
                case 0:
                    ClipCacheEntry searchClipCache = findClipModel(engineId);
                    if (searchClipCache != null) {
                        TemplateReplaceHandler view = getView();
                        EngineService engineService = view.getEngineService();
                        QStoryboard storyboard = engineService.getStoryboard();
                        int clipIndex = searchClipCache.getClipIndex();
                        int position = ClipUtils.getClipStartPosition(storyboard, clipIndex);
                        TemplateReplaceHandler view1 = getView();
                        view1.getPlayerService().seekTo(position, false);
                    }
                    break;
                case 1:
                    EffectDataModel effectVideoModel = findEffectModel(engineId, 20);
                    if (effectVideoModel != null) {
                        VeRange range = effectVideoModel.getRange();
                        if (range != null) {
                            int videoStylePosition = range.getmPosition();
                            TemplateReplaceHandler view = getView();
                            view.getPlayerService().seekTo(videoStylePosition, false);
                        }
                    }
                    break;
                case 2:
                    EffectDataModel effectPIPModel = findEffectModel(engineId, 3);
                    if (effectPIPModel != null) {
                        VeRange range = effectPIPModel.getRange();
                        if (range != null) {
                            int pipStylePosition = range.getmPosition();
                            TemplateReplaceHandler view = getView();
                            view.getPlayerService().seekTo(pipStylePosition, false);
                            return;
                        }
                    }

                    break;
            }

        }
    }

    /**
     * Queues one applyMedia call per path the view returns for these ids, each with
     * queueStoredTasks false so a task never queues more tasks.
     */
    private final void queueClipRunnables(final MediaMissionModel mission, String engineIds) {
        if (engineIds != null) {
            final List<String> paths = getView().getFilePaths(engineIds);
            if (paths == null || ListUtils.isListEmpty(paths)) {
                return;
            }
            int i = 0;
            for (int count = paths.size(); i < count; ++i) {
                // A final copy of the loop counter for the anonymous Runnable, which cannot
                // capture the changing i.
                final int index = i;
                this.pendingTasks.offer(new Runnable() {
                    @Override
                    public final void run() {
                        applyMedia(mission, false, paths.get(index));
                    }
                });
            }
        }
    }

    // Uses the pending engine id as target when bit 4 of the mask is set.
    public static void applyMediaDefaults(TemplateReplacePresenter presenter, MediaMissionModel mission, boolean queueStoredTasks, String handleId, int mask, Object unused) {
        // Only the value-4 bit matters: for example mask 6 (binary 110) replaces handleId with the
        // pending engineId, while mask 3 keeps the given handleId. The last argument is never
        // read.
        if ((mask & 4) != 0) {
            handleId = presenter.engineId;
        }
        presenter.applyMedia(mission, queueStoredTasks, handleId);
    }

    /**
     * A null targetId does nothing. Otherwise clips are checked before group-20 effects, and an id
     * matching neither changes nothing, apart from tasks it may have queued.
     */
    public final void applyMedia(MediaMissionModel mission, boolean queueStoredTasks, String targetId) {
        if (targetId != null) {
            // Queued before the replacement is issued, so the tasks are in place when that
            // replacement's operation event triggers runNextPendingTask.
            if (queueStoredTasks) {
                this.queueClipRunnables(mission, targetId);
            }

            ClipCacheEntry clipModel = this.findClipModel(targetId);
            if (clipModel != null) {
                // A clip replacement requires a mission; a null mission throws here instead of
                // failing deeper in the clone.
                if (mission == null) {
                    throw new NullPointerException();
                }
                applyToClip(mission, clipModel);
            } else if (this.findEffectModel(targetId, 20) != null) {
                QEngine engine = getView().getEngineService().getEngine();
                // The view state is derived from the picked file's path and the surface size; a
                // null mission passes a null path, and applyEffectState then returns without
                // changes.
                ScaleRotateViewState state = CollageUtils.getViewState(mission != null ? mission.getFilePath() : null, engine, getView().getEngineService().getSurfaceSize());
                this.applyEffectState(targetId, mission, state);
            }
        }
    }

    /**
     * Without a player service nothing is replaced. If the player is not ready yet, the
     * replacement is deferred to a one-shot listener.
     */
    private final void applyToClip(MediaMissionModel mission, ClipCacheEntry clip) {
        if (getView().getPlayerService() == null) {
            return;
        }

        if (getView().getPlayerService().isReady()) {
            insertClipCopy(mission, clip);
        } else {
            // Replace once the player reports state 2.
            getView().getPlayerService().addListener(new PlayerListener() {
                @Override
                public void onStateChanged(int state, int time, boolean userAction) {
                    // The listener removes itself after the first state-2 event, so the clip is
                    // inserted once only.
                    if (state == 2) {
                        insertClipCopy(mission, clip);
                        TemplateReplaceHandler view1 = getView();
                        view1.getPlayerService().removeListener(this);
                    }
                }
            });
        }
    }

    /**
     * Builds the new entry from the mission and an independent snapshot of the old one. It hands
     * both to replaceClip at the new entry's index.
     */
    private final void insertClipCopy(MediaMissionModel mission, ClipCacheEntry clip) {
        if (mission == null) {
            throw new NullPointerException();
        }

        ClipCacheEntry clipModelV2 = EditorUtils.cloneClipFromMission(mission, clip);
        ClipCacheEntry oldCopyCache = new ClipCacheEntry();
        oldCopyCache.copyFrom(clip);
        // The old snapshot's key is rebuilt from its base key and the clip's current scale;
        // getClipScale falls back to 1.0 when the clip cannot be read.
        float scale = getClipScale(clip.getClipIndex());
        String oldKey = EditorClipUtils.buildClipKey(oldCopyCache.getBaseKey(), scale);
        oldCopyCache.setClipKey(oldKey);
        TemplateReplaceHandler view = getView();
        EngineService engineService = view.getEngineService();
        ClipRegistry clipRegistry = engineService.getClipRegistry();
        clipRegistry.replaceClip(clipModelV2.getClipIndex(), clipModelV2, oldCopyCache);
    }


    /**
     * Does nothing unless the mission has a non-empty file path and the group-20 effect still
     * exists. A null result from replaceCollage also leaves the effect unchanged.
     */
    private final void applyEffectState(String engineId, MediaMissionModel mission, ScaleRotateViewState state) {
        if (mission != null) {
            if (!TextUtils.isEmpty(mission.getFilePath())) {
                EffectDataModel curEffectDataModel = findEffectModel(engineId, 20);
                if (curEffectDataModel != null) {
                    VeMSize engineSize = getView().getEngineService().getSurfaceSize();
                    EffectDataModel buildEffect = CollageUtils.replaceCollage(engineSize, getView().getEngineService().getStoryboard(), curEffectDataModel, mission, state, false);
                    if (buildEffect != null) {
                        applyEffectOnPlayer(curEffectDataModel.getTrackId(), buildEffect, curEffectDataModel);
                    }
                }
            }
        }
    }


    /**
     * Replaces the effect on its track now if the player is ready, otherwise on the first state-2
     * event, after which the listener removes itself.
     */
    private final void applyEffectOnPlayer(int trackId, EffectDataModel newEffect, EffectDataModel oldEffect) {
        PlayerService player = getView().getPlayerService();
        if (player != null) {
            VeMSize playerSize = getView().getPlayerService().getSurfaceSize();
            // A separate VeMSize holding the player surface width and height is passed to
            // replaceEffect, both now and from the deferred listener.
            VeMSize engineFixedSize = new VeMSize(playerSize.width, playerSize.height);
            if (((PlayerService) player).isReady()) {
                getView().getEngineService().getEditorData().replaceEffect(trackId, newEffect, oldEffect, engineFixedSize);
            } else {
                ((PlayerService) player).addListener(new PlayerCallback() {
                    @Override
                    public void onStateChanged(int state, int time, boolean userAction) {
                        if (state == 2) {
                            getView().getEngineService().getEditorData().replaceEffect(trackId, newEffect, oldEffect, engineFixedSize);
                            ((PlayerService) player).removeListener(this);
                        }
                    }

                    @Override
                    public void onPointChanged(int point, Point timeInfo) {
                    }
                });
            }
        }

    }

    /**
     * The second argument goes to getEffect as the group; call sites pass 20 or 3. It returns null
     * for an empty id, a missing engine service or missing editor data.
     */
    private final EffectDataModel findEffectModel(String targetId, int position) {
        if (TextUtils.isEmpty(targetId)) {
            return null;
        }

        EngineService engineService = getView().getEngineService();
        if (engineService == null) {
            return null;
        }

        EditorData editorData = engineService.getEditorData();
        return editorData != null ? editorData.getEffect(targetId, position) : null;
    }

    /**
     * Reads the scale of the storyboard clip at clipIndex, with 1.0 as the default when the view,
     * service or clip is missing.
     */
    private final float getClipScale(int clipIndex) {
        if (getView() != null && getView().getEngineService() != null) {
            QStoryboard storyboard = getView().getEngineService().getStoryboard();
            QClip clip = ClipUtils.getClipByIndex(storyboard, clipIndex);
            if (clip != null) {
                return ClipPropertyUtils.getScale(clip);
            }
        }

        return 1.0F;
    }

    /**
     * Looks up a clip by key in the registry; it returns null for an empty id or a missing service
     * or registry.
     */
    private final ClipCacheEntry findClipModel(String handleId) {
        if (TextUtils.isEmpty(handleId)) {
            return null;
        }

        EngineService engineService = getView().getEngineService();
        if (engineService == null) {
            return null;
        }

        ClipRegistry clipRegistry = engineService.getClipRegistry();
        return clipRegistry != null ? clipRegistry.getClipByKey(handleId) : null;
    }

    /**
     * Unregisters both listeners so the registry and editor data stop calling this presenter; each
     * step is skipped when the view, service or target is null.
     */
    public final void release() {
        TemplateReplaceHandler view = getView();
        EngineService engineService;
        ClipRegistry registry;

        if (view != null) {
            engineService = view.getEngineService();
            if (engineService != null) {
                registry = engineService.getClipRegistry();
                 if (registry != null) {
                     registry.removeClipListener(clipListener);
                 }
            }
        }

        view = getView();

        if (view != null) {
            engineService = view.getEngineService();
            if (engineService != null) {
                EditorData data = engineService.getEditorData();
                 if (data != null) {
                     data.removeEffectListener(effectListener);
                 }
            }
        }
    }
}
