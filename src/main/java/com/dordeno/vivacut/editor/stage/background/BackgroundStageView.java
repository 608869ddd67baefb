/*
 * Hosts the background editing panel as an editor stage and acts as its BackgroundCallback, giving
 * the panel the engine service, the clip index and a way to close the stage. initViews reads the
 * clip index from the stage params, places the panel at the bottom of the root layout and pauses
 * playback; release tears the panel down and detaches it.
 */
package com.dordeno.vivacut.editor.stage.background;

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

public class BackgroundStageView extends AbstractStageView<ClipStageParams> implements BackgroundCallback {

    private BackgroundStage panelView;

    /**
     * Index of the clip being edited; stays 0 when no stage params were given.
     */
    private int clipIndex = 0;


    public BackgroundStageView(FragmentActivity fragmentActivity, EditorStage stage) {
        super(fragmentActivity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_empty_stage_layout;
    }

    @Override
    public void initViews() {
        if (stageData != null) {
            clipIndex = stageData.getClipIndex();
        }
        panelView = new BackgroundStage(getHostActivity(), this);
        if (getRootContentLayout() != null) {
            // Full width and a fixed height from a dimension resource, pinned to the bottom of the
            // root layout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.editor_board_whole_height));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            getRootContentLayout().addView(panelView, layoutParams);
            panelView.showBoard();
        }

        // Playback is paused even when the panel could not be attached.
        getPlayerService().pause();
    }


    @Override
    public void release() {
        if (panelView != null) {
            panelView.release();
            getRootContentLayout().removeView(panelView);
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
        return clipIndex;
    }

    public List<ClipCacheEntry> getClipList() {
        if (getEngineService() == null || getEngineService().getClipManager() == null) {
            // Returns null rather than an empty list when the engine service or its clip manager
            // is missing.
            return null;
        }
        return getEngineService().getClipManager().getClipList();
    }

    @Override
    public void onComplete() {
        if (getStageService() != null) {
            // Closing the stage is the panel's completion path; without a stage service nothing
            // happens.
            getStageService().closeCurrentStage();
        }
    }

    public ViewCallbacks getIHoverService() {
        return getHoverService();
    }
}
