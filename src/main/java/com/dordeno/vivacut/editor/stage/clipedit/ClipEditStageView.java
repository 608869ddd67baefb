/*
 * Shows the clip tool row for one clip and turns each tool tap into an action. The filter, adjust,
 * transform, motion tile and key-frame tools open a sub-stage for the same clip index. The direct
 * edits go to the controller's handleEditAction with a button id, while speed, volume and replace
 * open their own board or the gallery. The controller calls back through the ClipEditView methods
 * to enable, focus or refresh tools, and setToolEnabled skips those calls while the tool list does
 * not exist. Overlay boards are added to the timeline container lazily and removed from it in
 * releaseResources.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import android.content.DialogInterface;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.clipedit.base.BaseClipStageView;
import com.dordeno.vivacut.editor.stage.clipedit.speed.SpeedPreviewer;
import com.dordeno.vivacut.editor.stage.clipedit.speed.SpeedStage;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayBoardView;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;
import com.dordeno.vivacut.editor.stage.toolbar.ToolListProvider;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;

import java.util.List;

/**
 * Clip edit stage (tool 26): the clip tool list. Sub-stages open through the stage service; the
 * edits at the clip (split, freeze, reverse, duplicate, mute, delete, speed, volume, replace) run
 * through ClipEditController.
 */
public class ClipEditStageView extends BaseClipStageView<ClipEditController> implements ClipEditView, SpeedPreviewer {
    private RecyclerView recyclerView;
    private CommonToolAdapter toolAdapter;
    private SpeedStage speedStage;
    private OverlayBoardView volumeBoard;
    /**
     * Set by the controller. While it is true, the only tool that still responds is mode 1
     * (delete).
     */
    private boolean endFilm;

    public ClipEditStageView(FragmentActivity activity, EditorStage stage) {
        super(activity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void initStageViews() {
        // Missing stage data or a negative clip index falls back to the first clip; for example,
        // index -1 gives 0.
        int index = stageData != null && stageData.getClipIndex() > -1 ? stageData.getClipIndex() : 0;
        // Created first because the timeline selection at the end of this method reads its current
        // clip.
        clipEditor = new ClipEditController(index, this);
        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        toolAdapter = new CommonToolAdapter(getContext(), false);
        toolAdapter.setOnToolClickListener((position, toolItem) -> onToolClicked(toolItem));
        recyclerView.setAdapter(toolAdapter);
        toolAdapter.submitItems(ToolListProvider.getToolsForMode(stageType));
        clipEditor.initState();
        // Highlights the edited clip on the timeline once the controller has loaded its state.
        getBoardService().getTimelineService().selectMedia(clipEditor.getCurrentClip());
    }

    void onToolClicked(ToolItem item) {
        if (item == null || clipEditor == null) {
            return;
        }
        // At the end film, every tool except delete is blocked; for example, a tap on mode 27
        // returns here.
        if (endFilm && item.getMode() != 1) {
            return;
        }
        int index = clipEditor.getClipIndex();
        switch (item.getMode()) {
            case 11:
                openSubStage(EditorStage.CLIP_FILTER, index);
                break;
            case 15:
                openSubStage(EditorStage.CLIP_ADJUST, index);
                break;
            case 25:
                openSubStage(EditorStage.CLIP_TRANSFORM, index);
                break;
            case 18:
                openSubStage(EditorStage.CLIP_MOTION_TILE, index);
                break;
            case 45:
                openSubStage(EditorStage.CLIP_KEY_FRAME_ANIMATOR, index);
                break;
            case 12:
                // The boolean goes straight to the controller: freeze and mute pass the tool's
                // enabled state, and the rest pass true.
                clipEditor.handleEditAction(R.id.btn_clip_split_single, true);
                break;
            case 17:
                clipEditor.handleEditAction(R.id.btn_pic_edit_freeze_single, item.isEnable());
                break;
            case 28:
                clipEditor.handleEditAction(R.id.btn_clip_reverse, true);
                break;
            case 13:
                clipEditor.handleEditAction(R.id.btn_pic_edit_copy, true);
                break;
            case 14:
                clipEditor.handleEditAction(R.id.btn_mute_single, item.isEnable());
                break;
            case 1:
                clipEditor.handleEditAction(R.id.btn_delete_single, true);
                break;
            case 27:
                showSpeedStage();
                break;
            case 29:
                showVolumeBoard();
                break;
            case 30:
                openReplaceGallery();
                break;
            default:
        }
    }

    private void openSubStage(EditorStage stage, int index) {
        // Playback is paused before any sub-stage opens, and the new stage gets the clip index so
        // it edits the same clip.
        getPlayerService().pause();
        getStageService().attachStageView(stage, new ClipStageParams.Builder(10, index).build());
    }

    private void showSpeedStage() {
        getPlayerService().pause();
        // Built once and kept in the timeline container, aligned to its bottom. Later taps only
        // reset its progress to the clip's current speed ratio.
        if (speedStage == null) {
            speedStage = new SpeedStage(getHostActivity(), this);
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            getBoardService().getTimelineContainer().addView(speedStage, lps);
        }
        speedStage.setProgress(clipEditor.getSpeedRatio());
    }

    /**
     * The volume board (0 to 200, the clip's volume first); a repeated tap hides or shows it. The
     * value let go of is the clip's new volume, with the volume it had as the undo.
     */
    private void showVolumeBoard() {
        getPlayerService().pause();
        int volume = clipEditor.getClipVolume();
        if (volumeBoard == null) {
            // Range 0..200 with the clip volume as the start value; this::onVolumeProgress
            // receives every change.
            volumeBoard = new OverlayBoardView(getContext(), this::onVolumeProgress, 29, 0, 200, volume);
            getBoardService().getTimelineContainer().addView(volumeBoard);
        } else {
            // The first tap adds the board already shown, and each later tap flips it between
            // shown and hidden. Progress and indicator are still reset to the clip volume either
            // way.
            volumeBoard.setVisibility(volumeBoard.getVisibility() == VISIBLE ? GONE : VISIBLE);
        }
        volumeBoard.setProgress(volume);
        toolAdapter.setToolIndicatorValue(29, volume);
    }

    private void onVolumeProgress(int progress, int old, int source, int mode) {
        // The indicator follows every progress event, but only source 2 commits. The second
        // argument is the volume the clip still holds, read before setVolume runs, and the old
        // parameter is not used.
        toolAdapter.setToolIndicatorValue(29, progress);
        if (source == 2) {
            clipEditor.setVolume(progress, clipEditor.getClipVolume());
            ClipEventTracker.trackClipVolumeAdjust();
        }
    }

    /**
     * Opens the gallery for one media file as long as the clip; it comes back in onMediaSelected.
     */
    private void openReplaceGallery() {
        getPlayerService().pause();
        FragmentActivity activity = getHostActivity();
        // A host that is gone or closing gets no permission dialog and no gallery.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ServiceLocator.getService(IPermissionDialog.class).checkPermission(activity, new PermissionCallback() {
            @Override
            public void onGrant() {
                // Request code 107 and the controller's video spec list go to the gallery. On
                // denial nothing happens and playback stays paused.
                GalleryLauncher.launchGalleryWithSpecs(activity, null, 107, clipEditor.getVideoSpecList(), "replace");
            }

            @Override
            public void onDenied() {
            }
        });
    }

    @Override
    public void onMediaSelected(List<MediaMissionModel> selectedMedias, int requestCode) {
        // An empty pick leaves the clip unchanged, and with several picks only the first is used.
        if (selectedMedias == null || selectedMedias.isEmpty() || clipEditor == null) {
            return;
        }
        // The source is reported before the replacement, from the same first media.
        clipEditor.reportClipSource(selectedMedias.get(0).getFilePath());
        clipEditor.replaceClipWithMedia(selectedMedias.get(0));
    }

    @Override
    public void previewSpeed(float speed, float rate) {
        // Preview passes only speed and rate, whereas applySpeed also hands the controller the
        // trim length.
        clipEditor.setSpeed(speed, rate);
    }

    @Override
    public void applySpeed(float speed, float rate) {
        clipEditor.applySpeed(speed, rate, clipEditor.getTrimLength());
    }

    @Override
    public void pause() {
        getPlayerService().pause();
    }

    public void onCancelLoading(DialogInterface dialog) {
        // Cancelling the loading dialog stops a running reverse.
        clipEditor.cancelReverse();
    }

    @Override
    public void onTimeChanged(long time, boolean fromUser) {
        // The base handling runs first, and then the controller refreshes the clip status for the
        // new time.
        super.onTimeChanged(time, fromUser);
        if (clipEditor != null) {
            clipEditor.updateClipStatus(time);
        }
    }

    @Override
    protected void setTransformEnabled(boolean enabled) {
    }

    @Override
    protected void releaseResources() {
        // Reverse is cancelled and the engine listener removed before the views are released. The
        // overlay boards are detached only when their parent is a RelativeLayout.
        if (clipEditor != null) {
            clipEditor.cancelReverse();
            clipEditor.removeEngineListener();
        }
        if (speedStage != null && speedStage.getParent() instanceof RelativeLayout) {
            ((RelativeLayout) speedStage.getParent()).removeView(speedStage);
        }
        if (volumeBoard != null && volumeBoard.getParent() instanceof RelativeLayout) {
            ((RelativeLayout) volumeBoard.getParent()).removeView(volumeBoard);
        }
        releaseViews();
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    private void setToolEnabled(int mode, boolean enable) {
        if (toolAdapter != null) {
            toolAdapter.setToolEnabled(mode, enable);
        }
    }

    @Override
    public void setClipSpeed(float value) {
        if (speedStage != null) {
            speedStage.setProgress(value);
        }
    }

    @Override
    public void resetClipSpeed(float value) {
        setClipSpeed(value);
    }

    @Override
    public boolean isClipEditEnabled() {
        // setClipEditEnable writes the same flag.
        return touchEnabled;
    }

    @Override
    public void resetClipEdit() {
        getHoverService().hideLoading();
    }

    @Override
    public void setClipTransformEnable(boolean enable) {
        setToolEnabled(25, enable);
    }

    @Override
    public void setClipKeyFrameVisible(boolean visible) {
        // Enables or disables the key-frame tool (mode 45); it does not hide it.
        setToolEnabled(45, visible);
    }

    @Override
    public void setEditMode(int mode) {
        if (toolAdapter != null) {
            // Mute (mode 14) is focused only for mode 0, and any other mode clears its focus.
            toolAdapter.setToolFocus(14, mode == 0);
        }
    }

    @Override
    public void setClipEditEnable(boolean enable) {
        touchEnabled = enable;
    }

    @Override
    public void setClipKeyFrameEnable(boolean enable) {
        setKeyFrameBtnEnable(enable);
    }

    @Override
    public void setClipStatusEnable(boolean enable) {
        // Split, speed and reverse (modes 12, 27, 28) share this switch.
        setToolEnabled(12, enable);
        setToolEnabled(27, enable);
        setToolEnabled(28, enable);
    }

    @Override
    public void setIsEndFilm(boolean isEndFilm) {
        endFilm = isEndFilm;
    }

    @Override
    public void setOutCurrentClip(boolean outCurrentClip) {
        setToolEnabled(12, outCurrentClip);
    }

    @Override
    public void setPicEditEnable(boolean enable) {
        // Mute, reverse and speed (modes 14, 28, 27).
        setToolEnabled(14, enable);
        setToolEnabled(28, enable);
        setToolEnabled(27, enable);
    }
}
