/*
 * Runs template-mode editing: it opens the mode named in its stage params and swaps template clips
 * and effects for media the user picks. buildVideoSpecs lists one slot per distinct editable clip
 * or effect and saves a position-to-slot map in the ClipReplaceManager singleton. onMediaSelected
 * later reads that map to choose which picked media item fills each editable clip and then each
 * effect. Both methods filter with the same canOperate check in the same order, so the saved keys
 * line up with the lists rebuilt later. A command listener reapplies mode 61 after any ClipAction,
 * and release detaches it.
 */
package com.dordeno.vivacut.editor.stage.mode;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.listener.GestureListener;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.TemplateHost;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.project.ClipReplaceManager;
import com.dordeno.vivacut.editor.stage.effect.base.AbsEffectStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageUtils;
import com.dordeno.vivacut.editor.stage.params.EditorStageParams;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.vivacut.editor.util.ClipOperationChecker;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.editor.query.EffectQueryUtils;
import com.dordeno.xiaoying.sdk.editor.action.ClipAction;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EditModeStageView extends AbsEffectStageView implements ModeStage, ModeStageHost {
    private ModeStagePresenter presenter;
    private View modeView;
    /**
     * Registered in initViews and removed in release. Each ClipAction event calls applyMode(61),
     * which switches to the EDIT_MODE_TEMPLATE stage.
     */
    private final EngineEventListener engineListener = new EngineEventListener() {
        @Override
        public final void onEvent(CommandEvent commandEvent) {
            if (commandEvent instanceof ClipAction) {
                applyMode(61);
            }
        }
    };

    public EditModeStageView(FragmentActivity fragmentActivity, EditorStage editorStage) {
        super(fragmentActivity, editorStage);
    }

    @Override
    public void initViews() {
        initPresenter();
        EditorStageParams emitter = this.stageData;
        // The cast throws ClassCastException if the stage was opened with any other params type.
        applyMode(((MediaMissionStageParams) emitter).getMode());
        EngineHost engineService = getEngineService();
        engineService.getEffectManager().addCommandListener(this.engineListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_empty_stage_layout;
    }

    private final void initPresenter() {
        this.presenter = new ModeStagePresenter(this);
    }

    /**
     * Mode 60 adds a ModeSwitchStage view to the timeline container and sets editor mode 1. Mode
     * 61 switches to the EDIT_MODE_TEMPLATE stage and also sets editor mode 1. Any other value
     * sets editor mode 0 and clears the stage. When the mode service is null, only the editor-mode
     * flag is skipped.
     */
    private final void applyMode(int mode) {
        if (mode == 60) {
            Context context = getContext();
            this.modeView = new ModeSwitchStage(context, this);
            TimelineHost boardService = getBoardService();
            boardService.getTimelineContainer().addView(this.modeView);
            TemplateHost modeService = getModeService();
            if (modeService != null) {
                modeService.setEditorMode(1);
            }
        } else if (mode == 61) {
            getStageService().switchStage(EditorStage.EDIT_MODE_TEMPLATE, null);
            TemplateHost modeService = getModeService();
            if (modeService != null) {
                modeService.setEditorMode(1);
            }
        } else {
            TemplateHost modeService = getModeService();
            if (modeService != null) {
                modeService.setEditorMode(0);
            }
            getStageService().clearStage();
        }
    }

    @Override
    public void onMediaSelected(List<MediaMissionModel> modelArrayList, int requestCode) {
        // The map was saved by buildVideoSpecs. Keys 0 to clips-1 are editable clips and the
        // following keys are effects; each value is an index into modelArrayList.
        SparseArray<Integer> indexMap = ClipReplaceManager.companion.getInstance().getIndexMap();
        ClipUtils.updateClipSpecs(getStoryBoard(), 20);
        HashMap clipModelMap = new HashMap<>();
        // Clips are reloaded and stored in the manager, so the positions below refer to the
        // current storyboard.
        ClipReplaceManager.companion.getInstance().setClipList(EditorClipUtils.loadAllClipItems(getStoryBoard()));
        List<ClipCacheEntry> editableClipList = new ArrayList<>();
        for (ClipCacheEntry clip : ClipReplaceManager.companion.getInstance().getClipList()) {
            if (ClipOperationChecker.canOperate(clip.getClipKey(), 1)) {
                editableClipList.add(clip);
            }
        }
        for (int clipIndex = 0; clipIndex < editableClipList.size(); clipIndex++) {
            // A key missing from the map yields null, and unboxing it in modelArrayList.get
            // throws. Example: two identical clips and one effect give the map {0→0, 1→0, 2→1}, so
            // both clips take media 0 and the effect takes media 1.
            Integer position = indexMap.get(clipIndex);
            ClipCacheEntry copyClipSpec = EditorUtils.copyClipSpec(modelArrayList.get(position), editableClipList.get(clipIndex));
            EditorUtils.applyCropForClip(getStoryBoard(), copyClipSpec, getEngine(), modelArrayList.get(position).getFilePath());
            // Keyed by the copied clip's index, so two copies with the same index keep only the
            // last.
            clipModelMap.put(copyClipSpec.getClipIndex(), copyClipSpec);
        }
        HashMap effectModelMap = new HashMap<>();
        ClipReplaceManager.companion.getInstance().setEffectList(EffectQueryUtils.queryEffects(getStoryBoard(), 20, getSurfaceSize()));
        List<EffectDataModel> editableEffectList = new ArrayList<>();
        for (EffectDataModel effect : ClipReplaceManager.companion.getInstance().getEffectList()) {
            if (ClipOperationChecker.canOperate(effect.getUniqueId(), 1)) {
                editableEffectList.add(effect);
            }
        }
        for (int effectIndex = 0; effectIndex < editableEffectList.size(); effectIndex++) {
            EffectDataModel effectDataModel = editableEffectList.get(effectIndex);
            // Effect keys are offset by the editable clip count, matching how buildVideoSpecs
            // stored them.
            Integer num = indexMap.get(editableClipList.size() + effectIndex);
            MediaMissionModel mediaMissionModel = modelArrayList.get(num);
            ScaleRotateViewState computeViewState = CollageUtils.computeViewState(mediaMissionModel.getFilePath(), getEngine(), getSurfaceSize());
            EffectDataModel buildEffectModel = CollageUtils.buildEffectModel(getSurfaceSize(), getStoryBoard(), effectDataModel, mediaMissionModel, computeViewState, true);
            effectModelMap.put(buildEffectModel.getEffectIndex(), buildEffectModel);
        }
        // With no player service, nothing is replaced. With a ready surface, the replacement runs
        // at once; otherwise it waits for the player.
        PlayerView playerService = getPlayerService();
        if (playerService != null) {
            if (playerService.isSurfaceReady()) {
                EngineHost engineService = getEngineService();
                engineService.getEffectManager().replaceModels(clipModelMap, effectModelMap);
                return;
            }
            // A final copy so the anonymous listener can remove itself.
            final PlayerView playerView = playerService;
            // Apply the replacement once the player reports state 2
            playerService.addPlayerListener(new GestureListener() {
                @Override
                public void onPlayerStateChanged(int state, int value, boolean flag) {
                    if (state == 2) {
                        EngineHost engineService = EditModeStageView.this.getEngineService();
                        engineService.getEffectManager().replaceModels(clipModelMap, effectModelMap);
                        // Removing the listener after the first state 2 keeps the replacement from
                        // being applied more than once.
                        playerView.removePlayerListener(this);
                    }
                }

                @Override
                public void onPointSelected(int index, Point point) {
                }
            });
        }
    }

    @Override
    public void release() {
        if (this.modeView != null) {
            TimelineHost boardService = getBoardService();
            boardService.getTimelineContainer().removeView(this.modeView);
            this.modeView = null;
        }
        super.release();
        EngineHost engineService = getEngineService();
        engineService.getEffectManager().removeCommandListener(this.engineListener);
        ModeStagePresenter modeStagePresenter = this.presenter;
        if (modeStagePresenter != null) {
            modeStagePresenter.release();
        }
    }

    @Override
    public void switchMode(int mode) {
        if (this.modeView != null) {
            TimelineHost boardService = getBoardService();
            boardService.getTimelineContainer().removeView(this.modeView);
        }
        applyMode(mode);
    }

    @Override
    public ArrayList<VideoSpec> buildVideoSpecs() {
        SparseArray<Integer> indexMap = new SparseArray<>();
        CopyOnWriteArrayList<ClipCacheEntry> allClips = EditorClipUtils.loadAllClipItems(getStoryBoard());
        List<ClipCacheEntry> editableClipList = new ArrayList<>();
        for (ClipCacheEntry clip : allClips) {
            if (ClipOperationChecker.canOperate(clip.getClipKey(), 1)) {
                editableClipList.add(clip);
            }
        }
        CopyOnWriteArrayList<EffectDataModel> allEffects = EffectQueryUtils.queryEffects(getStoryBoard(), 20, getSurfaceSize());
        List<EffectDataModel> editableEffectList = new ArrayList<>();
        for (EffectDataModel effect : allEffects) {
            if (ClipOperationChecker.canOperate(effect.getUniqueId(), 1)) {
                editableEffectList.add(effect);
            }
        }
        ArrayList<VideoSpec> arrayList = new ArrayList<>();
        // Identical clips share one spec entry
        for (int i = 0; i < editableClipList.size(); i++) {
            boolean found = false;
            // Each clip is compared only with earlier ones, and the first match reuses that clip's
            // slot.
            for (int j = 0; j < i; j++) {
                if (EffectUtils.isSameClip(editableClipList.get(j), editableClipList.get(i))) {
                    indexMap.put(i, indexMap.get(j));
                    found = true;
                    break;
                }
            }
            if (!found) {
                // A new slot takes the current list size, so slots are numbered in order of first
                // appearance.
                indexMap.put(i, arrayList.size());
                int duration = editableClipList.get(i).getDuration();
                // Only the duration is filled; the other four arguments are -1.
                arrayList.add(new VideoSpec(-1, -1, -1, -1, duration));
            }
        }
        // Effect entries are indexed after all clips
        for (int i = 0; i < editableEffectList.size(); i++) {
            boolean found = false;
            for (int j = 0; j < i; j++) {
                // Effects are compared only with earlier effects, never with clips, so an effect
                // never shares a slot with a clip.
                if (EffectSubItemUtils.isSameEffect(editableEffectList.get(i), editableEffectList.get(j))) {
                    indexMap.put(editableClipList.size() + i, indexMap.get(editableClipList.size() + j));
                    found = true;
                    break;
                }
            }
            if (!found) {
                indexMap.put(editableClipList.size() + i, arrayList.size());
                // An effect's length comes from its time range, not from a clip duration.
                int mTimeLength = editableEffectList.get(i).getTimeRange().getmTimeLength();
                arrayList.add(new VideoSpec(-1, -1, -1, -1, mTimeLength));
            }
        }
        // Stored in the singleton so that onMediaSelected can map picked media back to these
        // positions.
        ClipReplaceManager.companion.getInstance().setIndexMap(indexMap);
        return arrayList;
    }

    @Override
    public Activity getActivity() {
        return getHostActivity();
    }
}
