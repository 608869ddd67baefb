/*
 * Stage view hosting the filter panel. It places a FilterStage at the bottom of an otherwise empty
 * stage layout at the board's fixed height and pauses playback. It implements FilterStageHost by
 * delegating to the base stage's services and its clip stage parameters. Back presses first end
 * editing in the panel, and release is passed on to the panel.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;

import java.util.List;

/**
 * 滤镜VIEW
 */
public class FilterStageView extends AbstractStageView<ClipStageParams> implements FilterStageHost {
    private FilterStage filterPanel;

    public FilterStageView(FragmentActivity activity, EditorStage stageImpl) {
        super(activity, stageImpl);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_empty_stage_layout;
    }

    @Override
    public void initViews() {
        // The panel is always created, but it is only attached and shown when a root layout
        // exists; playback is paused in either case.
        filterPanel = new FilterStage(getHostActivity(), this);
        if (getRootContentLayout() != null) {
            int height = AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.editor_board_whole_height);
            // Full width, with the height taken from the board height dimension and the panel
            // pinned to the parent's bottom edge.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            getRootContentLayout().addView(filterPanel, layoutParams);
            filterPanel.showPanel();
        }
        getPlayerService().pause();
    }

    @Override
    public void release() {
        if (filterPanel != null) {
            filterPanel.release();
        }
    }

    @Override
    public EngineHost getIEngineService() {
        return getEngineService();
    }

    public PlayerView getIPlayerService() {
        return getPlayerService();
    }

    @Override
    public int getClipIndex() {
        return stageData.getClipIndex();
    }

    @Override
    public int getFrom() {
        return stageData.getFrom();
    }

    @Override
    public List<ClipCacheEntry> getClipList() {
        // Returns null when the engine or its clip manager is missing; the clip presenter's
        // isSameForAllClips treats null as no clips.
        if (getEngineService() != null && getEngineService().getClipManager() != null) {
            return getEngineService().getClipManager().getClipList();
        }
        return null;
    }

    @Override
    public void exitStage() {
        if (getStageService() != null) {
            getStageService().exitCurrentStage();
        }
    }

    @Override
    public boolean onBackPressed(boolean isBoardSlider) {
        if (filterPanel != null) {
            // Runs before the base back handling, so the panel finishes its edit while the stage
            // is still present.
            filterPanel.finishEditing(false);
        }
        return super.onBackPressed(isBoardSlider);
    }

    @Override
    public ViewCallbacks getIHoverService() {
        return getHoverService();
    }

    @Override
    public boolean isFromFilterEntry() {
        // False when there are no stage parameters; otherwise true only for an entry source of 2.
        return stageData != null && stageData.getFrom() == 2;
    }

    @Override
    public Activity getActivity() {
        return getHostActivity();
    }
}
