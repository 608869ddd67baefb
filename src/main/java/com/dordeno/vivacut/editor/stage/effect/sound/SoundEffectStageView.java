/*
 * Hosts the editor's sound effect tools in a horizontal toolbar. initViews builds a
 * SoundEffectStage controller from the target index, the project manager and this view as its
 * SoundEffectListener, fills the toolbar from SoundToolMenu and adds a MusicBoardView panel. Tool
 * clicks pass through onToolClick, which dispatches by mode: 0 for volume, 1 for mute, 2 for copy
 * and 3 for delete. Volume changes from the popup reach the controller through progressCallback.
 * The controller reports back through the listener methods, which keep the toolbar's indicator,
 * focus and enabled flags in step. The controller, adapter and recycler view are set only in
 * initViews, so any earlier call to a method that reads them throws
 * UninitializedPropertyAccessException.
 */
package com.dordeno.vivacut.editor.stage.effect.sound;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.OnToolClickListener;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.base.AbsEffectStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.ProgressCallback;
import com.dordeno.vivacut.editor.stage.effect.music.MusicBoardView;
import com.dordeno.vivacut.editor.stage.effect.music.MusicStageApi;
import com.dordeno.vivacut.editor.timeline.TimelineListener;
import com.dordeno.vivacut.explorer.model.MusicDataItem;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

import kotlin.jvm.internal.Intrinsics;

public final class SoundEffectStageView extends AbsEffectStageView implements MusicStageApi, SoundEffectListener {

    /**
     * The activity given to the constructor, kept so that getActivity can return it.
     */
    @NonNull
    private final FragmentActivity activity;

    /**
     * Mode of the last handled tool click, -1 before any click. It moves focus away from the
     * previous tool and makes a repeated volume click do nothing.
     */
    private int currentMode = -1;

    private CommonToolAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Created on the first volume click and added to the timeline container, not to this view,
     * which is why release removes it from there.
     */
    private OverlayBoardView volumePopup;

    private MusicBoardView musicPanel;

    private SoundEffectStage controller;

    /**
     * Built once in the constructor and given to the volume popup when that popup is created.
     */
    private final ProgressCallback progressCallback;

    /**
     * Static accessor used by progressCallback; it throws UninitializedPropertyAccessException
     * until initViews has set the controller.
     */
    public static final SoundEffectStage getController(SoundEffectStageView view) {
        SoundEffectStage controller = view.controller;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
        }
        return controller;
    }

    public SoundEffectStageView(@NonNull FragmentActivity context, @NonNull EditorStage stage) {
        super(context, stage);
        this.activity = context;
        this.progressCallback = new ProgressCallback() {
            @Override
            public void notifyProgress(int progress, int oldProgress, int eventType, int mode) {
                // Only mode 0 applies the volume. The old progress is forwarded only for
                // eventType 2, otherwise -1, and only eventType 2 is reported.
                if (mode == 0) {
                    int oldValue = eventType == 2 ? oldProgress : -1;
                    // The controller is looked up on every call, so this callback only works after
                    // initViews has run.
                    getController(SoundEffectStageView.this).setEffectVolume(getController(SoundEffectStageView.this).getCurEditEffectIndex(), progress, oldValue);
                    if (eventType == 2) {
                        SoundEventReporter.instance.reportToolbarApply(String.valueOf(progress));
                    }
                }
            }
        };
    }

    @NonNull
    public final FragmentActivity getActivity() {
        return this.activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public void initViews() {
        MediaMissionStageParams data = this.stageData;
        // Without stage data targetIndex is -1, which takes the no-selection branch further down.
        int targetIndex = data != null ? data.getTargetIndex() : -1;
        EngineHost engineService = getEngineService();
        Intrinsics.checkExpressionValueIsNotNull(engineService, "engineService");
        EditorOperateManager manager = engineService.getProjectManager();
        Intrinsics.checkExpressionValueIsNotNull(manager, "engineService.effectAPI");
        SoundEffectListener listener = this;
        // The controller has to exist before the branch below, which reads its current effect.
        this.controller = new SoundEffectStage(targetIndex, manager, listener);
        View view = findViewById(R.id.rc_view);
        Intrinsics.checkExpressionValueIsNotNull(view, "findViewById(R.id.rc_view)");
        this.recyclerView = (RecyclerView) view;
        Context context = getContext();
        this.adapter = new CommonToolAdapter(context, false);
        CommonToolAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        adapter.submitItems(SoundToolMenu.companion.getToolItems());
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecy");
        }
        // Tools are laid out in a single horizontal row, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecy");
        }
        adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        recyclerView.setAdapter((RecyclerView.Adapter) adapter);
        // With a target effect, the timeline selects its clip and the toolbar mirrors its volume
        // and mute state; a muted effect also disables the volume tool, as setMuteState does.
        if (targetIndex >= 0) {
            SoundEventReporter.instance.reportAddedSelected();
            TimelineHost boardService = getBoardService();
            Intrinsics.checkExpressionValueIsNotNull(boardService, "boardService");
            TimelineListener timelineService = boardService.getTimelineService();
            SoundEffectStage controller = this.controller;
            if (controller == null) {
                Intrinsics.throwUninitializedPropertyAccessException("controller");
            }
            timelineService.selectClip(controller.getCurEffectDataModel());
            adapter = this.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            controller = this.controller;
            if (controller == null) {
                Intrinsics.throwUninitializedPropertyAccessException("controller");
            }
            // Tool 0 is volume, and its indicator shows the effect's volume.
            adapter.setToolIndicatorValue(0, controller.getCurEffectDataModel().volume);
            adapter = this.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            controller = this.controller;
            if (controller == null) {
                Intrinsics.throwUninitializedPropertyAccessException("controller");
            }
            // Tool 1 is mute, and it is focused exactly when the effect is muted.
            adapter.setToolFocus(1, controller.getCurEffectDataModel().isMute());
            controller = this.controller;
            if (controller == null) {
                Intrinsics.throwUninitializedPropertyAccessException("controller");
            }
            if (controller.getCurEffectDataModel().isMute()) {
                adapter = this.adapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                }
                adapter.setToolEnabled(0, false);
            }
        } else {
            adapter = this.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            // With no target effect, the volume indicator starts at 100.
            adapter.setToolIndicatorValue(0, 100);
        }
        adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        // Clicks are routed to onToolClick; the position is dropped, and only the item's mode
        // decides the action.
        OnToolClickListener toolClickListener = new OnToolClickListener() {
            @Override
            public void onToolClick(int position, @NonNull ToolItem model) {
                Intrinsics.checkParameterIsNotNull(model, "model");
                SoundEffectStageView.this.onToolClick(model);
            }

        };
        adapter.setOnToolClickListener(toolClickListener);
        this.musicPanel = new MusicBoardView(this.getContext(), this, 2);
        // -1 for both width and height is ViewGroup.LayoutParams.MATCH_PARENT, so the panel fills
        // the root content layout.
        this.getRootContentLayout().addView(musicPanel, -1, -1);
    }

    @Override
    public void release() {
        // The panel's music fragment is hidden before the panel is detached. Both views are
        // removed before the controller is released last.
        MusicBoardView musicPanel = this.musicPanel;
        if (musicPanel != null) {
            musicPanel.hideMusicFragment();
            this.getRootContentLayout().removeView(musicPanel);
        }

        if (volumePopup != null) {
            TimelineHost boardService = this.getBoardService();
            Intrinsics.checkExpressionValueIsNotNull(boardService, "boardService");
            boardService.getTimelineContainer().removeView(volumePopup);
        }

        SoundEffectStage controller = this.controller;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
        }
        controller.release();
    }

    public final void onToolClick(@NonNull ToolItem model) {
        Intrinsics.checkParameterIsNotNull(model, "model");
        // A disabled tool, such as volume while muted, ignores the click completely and leaves
        // currentMode unchanged.
        if (!model.isEnable()) {
            return;
        }

        // Mute focus is neither cleared nor set in this method because setMuteState manages it;
        // every other tool takes focus on click.
        if (currentMode != 1) {
            CommonToolAdapter adapter = this.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            adapter.setToolFocus(currentMode, false);
        }

        if (model.getMode() != 1) {
            CommonToolAdapter adapter = this.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            adapter.setToolFocus(model.getMode(), true);
        }

        // Any tool other than volume hides the popup, so switching tools never leaves it open.
        if (model.getMode() != 0 && volumePopup != null) {
            volumePopup.setVisibility(View.GONE);
        }

        SoundEffectStage controller;
        switch (model.getMode()) {
            case 1:
                SoundEventReporter.instance.reportToolbarClick("mute");
                controller = this.controller;
                if (controller == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("controller");
                }

                // Toggles mute on the controller and shows the toast for the state being entered.
                if (controller.isMuted()) {
                    ToastUtils.show(AppContextHolder.getApp(), R.string.ve_basic_clip_video_state_audio_open_tip, Toast.LENGTH_SHORT);
                    controller = this.controller;
                    if (controller == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("controller");
                    }
                    controller.setMute(false);
                } else {
                    ToastUtils.show(AppContextHolder.getApp(), R.string.ve_basic_clip_video_state_mute_tip, Toast.LENGTH_SHORT);
                    controller = this.controller;
                    if (controller == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("controller");
                    }
                    controller.setMute(true);
                }
                break;
            case 0:
                // A second volume click in a row returns here, so currentMode stays 0 and the
                // popup is not toggled. Only another tool or muting hides it.
                if (this.currentMode == model.getMode()) {
                    return;
                }

                SoundEventReporter.instance.reportToolbarClick("volume");
                controller = this.controller;
                if (controller == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("controller");
                }
                EffectDataModel effect = controller.getCurEffectDataModel();
                // Without a current effect the popup starts at volume 0.
                int volume = effect != null ? effect.volume : 0;
                if (volumePopup == null) {
                    // First volume click: the popup is created, made visible, added to the
                    // timeline container and set to the effect's volume, and the toolbar indicator
                    // is set to match.
                    volumePopup = new OverlayBoardView(this.getContext(), progressCallback, 0, 0, 200, 100);
                    OverlayBoardView popup = volumePopup;
                    if (popup == null) {
                        Intrinsics.throwNpe();
                    }
                    popup.setVisibility(View.VISIBLE);
                    TimelineHost boardService = getBoardService();
                    Intrinsics.checkExpressionValueIsNotNull(boardService, "boardService");
                    boardService.getTimelineContainer().addView(volumePopup);
                    popup = volumePopup;
                    if (popup == null) {
                        Intrinsics.throwNpe();
                    }
                    popup.setProgress(volume);
                    CommonToolAdapter adapter = this.adapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    }

                    adapter.setToolIndicatorValue(0, volume);
                } else {
                    OverlayBoardView popup = volumePopup;
                    if (popup == null) {
                        Intrinsics.throwNpe();
                    }
                    // Reached only when the previous handled click was another tool, which always
                    // hides the popup first. View.VISIBLE is 0 and View.GONE is 8, so this swap
                    // ends up showing it again, after refreshing its progress from the current
                    // effect.
                    int visibility = popup.getVisibility();
                    popup = volumePopup;
                    if (popup == null) {
                        Intrinsics.throwNpe();
                    }

                    popup.setProgress(volume);
                    popup = volumePopup;
                    if (popup == null) {
                        Intrinsics.throwNpe();
                    }
                    popup.setVisibility(visibility == 0 ? 8 : 0);
                }
                break;
            case 2:
                SoundEventReporter.instance.reportToolbarClick("copy");
                controller = this.controller;
                if (controller == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("controller");
                }
                SoundEffectStage copyController = this.controller;
                if (copyController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("controller");
                }
                // Duplicates the effect currently being edited; the index comes from the same
                // controller.
                controller.duplicateEffectAt(copyController.getCurEditEffectIndex());
                break;
            case 3:
                SoundEventReporter.instance.reportToolbarClick("delete");
                controller = this.controller;
                if (controller == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("controller");
                }
                SoundEffectStage deleteController = this.controller;
                if (deleteController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("controller");
                }
                // Removes the effect currently being edited.
                controller.removeEffectAt(deleteController.getCurEditEffectIndex());
                break;
            default:
                break;
        }

        // Recorded after every handled action, mute included, so the next click compares against
        // it.
        currentMode = model.getMode();
    }

    @Override
    public void updateVolume(int newVolume, int oldVolume) {
    }

    @Override
    public int getVolume() {
        // Always reports 100, whichever effect is being edited.
        return 100;
    }

    @Override
    public void setToolFocus(int volume) {
    }

    @Override
    public TimelineRange adjustTrackItem(TrackBean track, TimelineRange range, MoveState state, KeyFrameListener.Anchor anchor) {
        SoundEffectStage controller = this.controller;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
        }
        // Range adjustment for a timeline track item is left to the controller, which returns the
        // range to use.
        return controller.adjustRange(track, range, state, anchor);
    }

    @Override
    public void setMusic(MusicDataItem item) {
        SoundEffectStage controller = this.controller;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
        }
        // The chosen item goes to the controller's addMusic.
        controller.addMusic(item);
    }

    @NonNull
    @Override
    public RecyclerView getContentRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecy");
        }
        return recyclerView;
    }

    @Override
    public boolean isBoardActive() {
        return false;
    }

    @Override
    public boolean isMusicUnselected() {
        SoundEffectStage controller;
        controller = this.controller;
        if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controller");
        }
        // A negative edit index counts as no music selected.
        return controller.getCurEditEffectIndex() < 0;
    }

    @Override
    public void exitStage() {
        getStageService().exitCurrentStage();
    }

    @Override
    public void clearHover() {
        getHoverService().hideHoverView();
    }

    @Override
    public void applyEffectCache(EffectDataModel model, boolean updateTimeLine) {
        // A null model does nothing. Otherwise the successful add is reported and the clip is
        // selected on the timeline, with each service checked for null.
        if (model != null) {
            SoundEventReporter.instance.reportAddSucceed();
            TimelineHost boardService = getBoardService();
            if (boardService != null) {
                TimelineListener timelineService = boardService.getTimelineService();
                if (timelineService != null) {
                    timelineService.selectClip(model);
                }
            }
        }
    }

    @Override
    public void setVolumeProgress(int volume, boolean updateUI) {
        CommonToolAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        // The toolbar indicator always follows the volume; the popup's progress is set only when
        // the popup already exists and updateUI is false.
        adapter.setToolIndicatorValue(0, volume);
        if (volumePopup != null && !updateUI) {
            volumePopup.setProgress(volume);
        }

    }

    @Override
    public void setMuteState(boolean isMute) {
        // Muting disables and unfocuses the volume tool, focuses mute and hides the popup;
        // unmuting enables volume again and clears both focuses.
        if (isMute) {
            CommonToolAdapter adapter = this.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }

            adapter.setToolEnabled(0, false);
            adapter = this.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }

            adapter.setToolFocus(0, false);
            adapter = this.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }

            adapter.setToolFocus(1, true);
            if (volumePopup != null) {
                volumePopup.setVisibility(View.GONE);
            }
        } else {
            CommonToolAdapter adapter = this.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }

            adapter.setToolEnabled(0, true);
            adapter = this.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }

            adapter.setToolFocus(0, false);
            adapter = this.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }

            adapter.setToolFocus(1, false);
        }

        CommonToolAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        // Final check on the mute item found by mode 1: if its focus still differs from isMute
        // after the branches above, it is set to isMute.
        ToolItem muteItem = adapter.findToolByMode(1);
        Intrinsics.checkExpressionValueIsNotNull(muteItem, "mAdapter.getToolItemMode\u2026oundEffectMode.MUTE_MODE)");
        if (muteItem.isFocused() != isMute) {
            adapter = this.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            adapter.setToolFocus(1, isMute);
        }

    }
}
