/*
 * Builds the preview stage's horizontal tool bar and turns tool clicks into editor actions. A
 * click can open another stage, add a clip item, split or duplicate the clip under the playhead,
 * or show a toast when the tool is disabled. A PreviewStage created in initViews does the
 * clip-level work and supplies the player listener. The player time is read from the player
 * service whenever a click, selection or time change needs it. Enable states reach the tools
 * through the PreviewStageCallback setters, which flip a tool only when its state changes. The
 * stored end-film flag blocks the background, split and copy tools.
 */
package com.dordeno.vivacut.editor.stage.preview;

import android.graphics.Point;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.vivacut.editor.stage.StageAnalytics;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.OnToolClickListener;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.music.MusicEventTracker;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.vivacut.editor.stage.toolbar.ToolListProvider;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;

import java.util.List;

import xiaoying.engine.storyboard.QStoryboard;

public class PreviewStageView extends AbstractStageView<ClipStageParams> implements PreviewStageCallback {
    /**
     * Created in initViews. Every method that uses it, except release, expects initViews to have
     * run.
     */
    private PreviewStage boardPanel;
    RecyclerView recyclerView;
    CommonToolAdapter toolAdapter;
    /**
     * Set only by updateEditEnable. While true, modes 16, 12 and 13 show the end-film toast
     * instead of acting.
     */
    private boolean isEndFilm;
    public PreviewStageView(FragmentActivity fragmentActivity, EditorStage stageType) {
        super(fragmentActivity, stageType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    @Override
    public void initViews() {
        // Passes this view to PreviewStage and initializes it. The player listener is taken from
        // it at the end of this method, so this must come first.
        boardPanel = new PreviewStage(this);
        boardPanel.init(getContext());
        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);

        // 设置RecyclerView水平布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is attached to recyclerView, so this runs after findViewById has set it.
        initToolAdapter();

        // The listener is built by boardPanel, which is already initialized at this point.
        getPlayerService().addPlayerListener(boardPanel.createPlayerListener());
    }

    private void initToolAdapter() {
        toolAdapter = new CommonToolAdapter(getContext(), true);
        
        toolAdapter.setOnToolClickListener(new OnToolClickListener() {
            @Override
            public void onToolClick(int position, ToolItem toolItem) {
                // Clicks are dispatched by the tool's mode, not by its position in the list.
                onToolClicked(toolItem);
            }
        });

        recyclerView.setAdapter(toolAdapter);
        
        // 提交工具列表
        List<ToolItem> items = ToolListProvider.getToolsForMode(stageType);
        // The set of tools depends on this stage's type, as chosen by ToolListProvider.
        toolAdapter.submitItems(items);
    }

    private void onToolClicked(ToolItem item) {
        // A null item or a missing stage host makes the click a no-op, with no analytics event.
        if (item == null) {
            return;
        }

        StageHost stageContext = getStageService();
        if (stageContext == null) {
            return;
        }

        // Modes without a case are ignored. Several tools check isEnable and then either show a
        // toast or do nothing when disabled.
        int code = item.getMode();
        switch (code) {
            case 16:
                // End film takes priority over the enable state: the end-film toast shows even
                // when the tool is enabled.
                if (isEndFilm) {
                    ToastUtils.show(AppContextHolder.getContext(), R.string.ve_editor_end_flim_never_edit, Toast.LENGTH_SHORT);
                } else if (item.isEnable()) {
                    // Playback is paused first, so the clip index is read at the paused time
                    // before the background stage opens.
                    getPlayerService().pause();
                    int index = getClipIndexAtPlayhead();
                    stageContext.attachStageView(EditorStage.BACKGROUND, new ClipStageParams.Builder(
                            10, index)
                            .build());
                    StageAnalytics.trackToolsClick("Backgroud");
                } else {
                    ToastUtils.show(AppContextHolder.getContext(), R.string.ve_editor_duplicate_disable_operate, Toast.LENGTH_SHORT);
                }
                break;
            // A disabled canvas tool does nothing, with no toast or analytics event.
            case 2:
                if (item.isEnable()) {
                    stageContext.addClipItem(EditorStage.CLIP_RATIO);
                    StageAnalytics.trackToolsClick("canvas");
                }
                break;
            case 26:
                if (item.isEnable()) {
                    getPlayerService().pause();
                    int index = getClipIndexAtPlayhead();
                    stageContext.attachStageView(EditorStage.CLIP_EDIT, new ClipStageParams.Builder(
                            10, index)
                            .build());
                    StageAnalytics.trackToolsClick("clip_edit");
                }
                break;
            // The text and sticker tools act without checking isEnable.
            case 23:
                stageContext.addClipItem(EditorStage.EFFECT_SUBTITLE);
                StageAnalytics.trackToolsClick("text");
                break;
            case 24:
                // The flavor decides between the collage stage and the sticker entry stage.
                if (DeviceUserRouter.isDomeFlavor()) {
                    stageContext.addClipItem(EditorStage.EFFECT_MULTI_ADD_COLLAGE);
                } else {
                    stageContext.addClipItem(EditorStage.EFFECT_STICKER_ENTRY);
                }
                StageAnalytics.trackToolsClick("sticker");
                break;
            // A null storyboard returns before any analytics event is sent.
            case 22:
                QStoryboard storyboard = getEngineService().getStoryboard();
                if (null == storyboard) {
                    return;
                }
                int r = getEngineService().getProjectManager().getInsertStatus(
                        1, getPlayerService().getPlayerCurrentTime(),
                        storyboard.getDuration());
                // Insert status 0 calls detachStageView for EFFECT_MUSIC and tracks the entrance.
                // Statuses 1 and 2 show duration toasts. Any other value shows nothing but is
                // still tracked.
                if (r == 0) {
                    stageContext.detachStageView(EditorStage.EFFECT_MUSIC, null);
                    MusicEventTracker.trackAddEntrance(true);
                } else if (1 == r) {
                    ToastUtils.show(AppContextHolder.getContext(), R.string.editor_bgm_duration_had_others_for_add, Toast.LENGTH_SHORT);
                } else if (2 == r) {
                    ToastUtils.show(AppContextHolder.getContext(), R.string.editor_bgm_duration_short_for_add, Toast.LENGTH_SHORT);
                }
                StageAnalytics.trackToolsClick("music");
                break;
            case 21:
                View view;
                // findViewByPosition returns null when item 0 is not laid out. With no layout
                // manager the view is also null, so the gallery call can receive null.
                if (recyclerView.getLayoutManager() != null) {
                    view = recyclerView.getLayoutManager().findViewByPosition(0);
                } else {
                    view = null;
                }
                boardPanel.openGalleryWithPermission(view);
                StageAnalytics.trackToolsClick("overlay");
                break;
            case 50:
                stageContext.addClipItem(EditorStage.EFFECT_FX);
                StageAnalytics.trackToolsClick("Glitch");
                break;
            case 46:
                StageAnalytics.trackToolsClick("sound_Fx");
                stageContext.addClipItem(EditorStage.SOUND_EFFECT);
                break;
            // Split is tracked even when end film or a disabled tool blocks it.
            case 12:
                if (isEndFilm) {
                    ToastUtils.show(AppContextHolder.getContext(), R.string.ve_editor_end_flim_never_edit, Toast.LENGTH_SHORT);
                } else {
                    if (item.isEnable()) {
                        boardPanel.splitClipAtPlayhead();
                    } else {
                        ToastUtils.show(AppContextHolder.getContext(), R.string.ve_editor_spilt_disable_operate, Toast.LENGTH_SHORT);
                    }
                }
                StageAnalytics.trackToolsClick("split");
                break;
            // Copy is tracked even when end film or a disabled tool blocks it.
            case 13:
                if (isEndFilm) {
                    ToastUtils.show(AppContextHolder.getContext(), R.string.ve_editor_end_flim_never_edit, Toast.LENGTH_SHORT);
                } else {
                    if (item.isEnable()) {
                        boardPanel.duplicateClipAtPlayhead();
                    } else {
                        ToastUtils.show(AppContextHolder.getContext(), R.string.ve_editor_duplicate_disable_operate, Toast.LENGTH_SHORT);
                    }
                }
                StageAnalytics.trackToolsClick("copy");
                break;
        }
    }

    /**
     * Falls back to clip 0 when the clip manager or player service is null, or when indexOfTime
     * returns a negative index. Callers therefore always receive a non-negative index.
     */
    private int getClipIndexAtPlayhead() {
        EditorOperationListener provider = getEngineService().getClipManager();
        if (null == provider || null == getPlayerService()) {
            return 0;
        }
        int index = provider.indexOfTime(getPlayerService().getPlayerCurrentTime());
        if (index < 0) {
            return 0;
        }
        return index;
    }

    @Override
    public void onMediaAction(MediaMissionModel mediaMission, int todoCode, int groupId) {
        StageHost stageContext = getStageService();
        if (stageContext != null) {
            stageContext.attachStageView(EditorStage.EFFECT_COLLAGE, new MediaMissionStageParams.Builder(
                    21, -1)
                    .setMission(mediaMission)
                    .setTodoCode(todoCode)
                    .setGroupId(groupId)
                    .build());
        }
    }

    /**
     * Does the same as onMediaAction for several missions, but the group id is fixed at 20
     * whatever the caller passes.
     */
    @Override
    public void onMediaSelected(List<MediaMissionModel> missions, int todoCode) {
        StageHost stageContext = getStageService();
        if (stageContext != null) {
            stageContext.attachStageView(EditorStage.EFFECT_COLLAGE, new MediaMissionStageParams.Builder(
                    21, -1)
                    .setMissions(missions)
                    .setTodoCode(todoCode)
                    .setGroupId(20)
                    .build());
        }
    }

    /**
     * Hit-tests at the current player time, so the selection matches the frame being shown.
     */
    @Override
    public void selectTargetAtPoint(Point point) {
        boardPanel.selectTargetAtPoint(getPlayerService().getPlayerCurrentTime(), point);
    }

    @Override
    public void selectCacheAt(Point point, int groupId, float layerId) {
        boardPanel.selectCacheAt(getPlayerService().getPlayerCurrentTime(), point, groupId, layerId);
    }

    /**
     * super runs first, then boardPanel recomputes the edit state for the new time. This happens
     * for user changes and playback changes alike.
     */
    @Override
    public void onTimeChanged(long time, boolean fromUser) {
        super.onTimeChanged(time, fromUser);
        boardPanel.updateEditState(time);
    }

    @Override
    public void release() {
        if (boardPanel != null) {
            boardPanel.release();
        }
    }

    /**
     * isEndFilm is stored before the adapter check, so the flag takes effect even when this runs
     * before initViews has built the adapter.
     */
    @Override
    public void updateEditEnable(boolean isValidData, boolean isEndFlim) {
        this.isEndFilm = isEndFlim;
        if (toolAdapter == null) {
            return;
        }
        
        // 更新复制按钮状态
        ToolItem copyItem = toolAdapter.findToolByMode(13);
        // The copy, split and background tools all follow isValidData. setToolEnabled is called
        // only on a change: if copy is already enabled and isValidData is true, no call is made.
        if (copyItem != null && isValidData != copyItem.isEnable()) {
            toolAdapter.setToolEnabled(13, isValidData);
        }

        // 更新分割按钮状态
        ToolItem splitItem = toolAdapter.findToolByMode(12);
        if (splitItem != null && isValidData != splitItem.isEnable()) {
            toolAdapter.setToolEnabled(12, isValidData);
        }

        // 更新背景按钮状态
        ToolItem backgroundItem = toolAdapter.findToolByMode(16);
        if (backgroundItem != null && isValidData != backgroundItem.isEnable()) {
            toolAdapter.setToolEnabled(16, isValidData);
        }
    }

    /**
     * Only the mode 26 tool follows this state, and it is updated only when its current state
     * differs.
     */
    @Override
    public void setEditStateEnable(boolean state) {
        // 更新编辑状态
        ToolItem trimItem = toolAdapter.findToolByMode(26);
        if (trimItem != null && state != trimItem.isEnable()) {
            toolAdapter.setToolEnabled(26, state);
        }
    }
    
    /**
     * Delegates to the stage service's last stage view.
     */
    public AbstractStageView getLastStageView() {
        return getStageService().getLastStageView();
    }

    /**
     * Mirrors updateEditEnable for the mode 2 tool and returns early while the adapter has not
     * been built.
     */
    @Override
    public void setClipRatioEnable(boolean state) {
        if (toolAdapter == null) {
            return;
        }
        ToolItem ratioItem = toolAdapter.findToolByMode(2);
        if (ratioItem != null && state != ratioItem.isEnable()) {
            toolAdapter.setToolEnabled(2, state);
        }
    }
}
