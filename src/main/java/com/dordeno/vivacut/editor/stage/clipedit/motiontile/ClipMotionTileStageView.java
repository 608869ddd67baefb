/*
 * Shows the motion-tile options for one clip in a horizontal RecyclerView and handles clicks on
 * them. initStageViews must run first: it finds the list and creates the MotionTilePresenter for
 * the clip index in the stage data. It then loads the items MotionTileFactory builds around
 * motionTileListener. A click flips the checked flag of items that share the clicked mode and sets
 * the enable flag of mode-1 items from the mode-0 choice. The list is then redrawn after a delay.
 */
package com.dordeno.vivacut.editor.stage.clipedit.motiontile;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.clipedit.base.BaseClipStageView;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.collage.motiontile.item.MotionTileAdapter;
import com.dordeno.vivacut.editor.stage.effect.collage.motiontile.item.MotionTileFactory;
import com.dordeno.vivacut.editor.stage.effect.collage.motiontile.item.MotionTileItem;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;
import com.dordeno.vivacut.editor.stage.params.EditorStageParams;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

import java.util.ArrayList;

public final class ClipMotionTileStageView extends BaseClipStageView<MotionTilePresenter> implements MotionTileView {

    /**
     * Set in initStageViews; the delayed refresh in the click listener reads it and throws if it
     * is still null.
     */
    private CustomRecyclerViewAdapter toolAdapter;
    private RecyclerView rvToolView;

    /**
     * Throws if called before initStageViews has found the RecyclerView.
     */
    @Override
    public RecyclerView getContentRecyclerView() {
        RecyclerView recyclerView = this.rvToolView;
        if (recyclerView == null) {
            throw new NullPointerException();
        }
        return recyclerView;
    }

    /**
     * Items handed to the adapter; the click listener changes their data in place, so the adapter
     * has to be told afterwards.
     */
    private ArrayList<RecyclerItem> motionTileItems;
    private final MotionTileAdapter.OnItemClickListener motionTileListener = (MotionTileAdapter.OnItemClickListener) new MotionTileAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(MotionTileItem motionTileItem, int position) {
            ArrayList<RecyclerItem> arrayList = ClipMotionTileStageView.this.motionTileItems;
            if (arrayList != null) {
                if (motionTileItem == null) {
                    throw new NullPointerException();
                }
                // Clicks on disabled items change nothing.
                if (motionTileItem.enable) {
                    ArrayList<RecyclerItem> arrayList2 = ClipMotionTileStageView.this.motionTileItems;
                    if (arrayList2 == null) {
                        throw new NullPointerException();
                    }
                    if (arrayList2.size() >= 1) {
                        boolean tileEnabled = true;
                        ArrayList<RecyclerItem> arrayList3 = ClipMotionTileStageView.this.motionTileItems;
                        if (arrayList3 == null) {
                            throw new NullPointerException();
                        }

                        // Every adapter item with the clicked item's mode flips checked. When mode
                        // 0 was clicked, tileEnabled turns false at the first unchecked item
                        // reached, the current one included, and stays false. Each mode-1 item
                        // takes the current tileEnabled as its enable flag, so list order matters.
                        // Example: clicking a checked mode-0 item unchecks it, so a later mode-1
                        // item is disabled. Clicking any other mode leaves tileEnabled true, so
                        // mode-1 items are set enabled.
                        for (RecyclerItem<?> recyclerItem : arrayList3) {
                            if (recyclerItem instanceof MotionTileAdapter) {
                                MotionTileItem data = ((MotionTileAdapter) recyclerItem).getData();
                                if (data != null) {
                                    if (motionTileItem.mode == data.mode) {
                                        data.checked ^= true;
                                    }
                                    if (motionTileItem.mode == 0 && !data.checked) {
                                        tileEnabled = false;
                                    }
                                    if (data.mode == 1) {
                                        data.enable = tileEnabled;
                                    }
                                } else {
                                    // An item without data ends the walk at once, so no refresh is
                                    // posted, yet flags already changed on earlier items stay
                                    // changed.
                                    return;
                                }
                            }
                        }
                        RecyclerView rvToolView2 = ClipMotionTileStageView.this.getRvToolView();
                        if (rvToolView2 == null) {
                            throw new NullPointerException();
                        }
                        // The full refresh runs 300 ms later through the RecyclerView's message
                        // queue rather than at once.
                        rvToolView2.postDelayed(new Runnable() {

                            @Override
                            public final void run() {
                                CustomRecyclerViewAdapter toolAdapter = ClipMotionTileStageView.this.getToolAdapter();
                                if (toolAdapter == null) {
                                    throw new NullPointerException();
                                }
                                toolAdapter.notifyDataSetChanged();
                            }
                        }, 300);
                    }
                }
            }
        }
    };


    public final RecyclerView getRvToolView() {
        return this.rvToolView;
    }

    public final void setRvToolView(RecyclerView recyclerView) {
        this.rvToolView = recyclerView;
    }

    public final CustomRecyclerViewAdapter getToolAdapter() {
        return this.toolAdapter;
    }

    public final void setToolAdapter(CustomRecyclerViewAdapter customRecyclerViewAdapter) {
        this.toolAdapter = customRecyclerViewAdapter;
    }

    public ClipMotionTileStageView(FragmentActivity fragmentActivity, EditorStage editorStage) {
        super(fragmentActivity, editorStage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void initStageViews() {
        // Each step below null-checks the list, so a layout without rc_view leaves the stage with
        // no list, and getContentRecyclerView then throws.
        this.rvToolView = findViewById(R.id.rc_view);
        RecyclerView recyclerView = this.rvToolView;
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
        }

        RecyclerView recyclerView2 = this.rvToolView;
        if (recyclerView2 != null) {
            // Horizontal, non-reversed layout whose override allows horizontal scrolling in every
            // case.
            recyclerView2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {

                @Override
                public boolean canScrollHorizontally() {
                    return true;
                }
            });
        }
        // Defaults to clip 0 when there is no stage data or its index is negative. The cast assumes
        // the stage data is a ClipStageParams.
        int clipIndex = 0;
        if (!(this.stageData == null)) {
            EditorStageParams stageParams = this.stageData;
            if (((ClipStageParams) stageParams).getClipIndex() > -1) {
                EditorStageParams stageParams2 = this.stageData;
                clipIndex = ((ClipStageParams) stageParams2).getClipIndex();
            }
        }
        // The presenter is built with the clip index worked out just above.
        this.clipEditor = new MotionTilePresenter((MotionTileView) this, clipIndex);
        this.toolAdapter = new CustomRecyclerViewAdapter();
        RecyclerView recyclerView3 = this.rvToolView;
        if (recyclerView3 != null) {
            recyclerView3.setAdapter(this.toolAdapter);
        }

        RecyclerView recyclerView4 = this.rvToolView;
        if (recyclerView4 != null) {
            // Spacing for the tool items, given as three dp sizes converted to pixels.
            recyclerView4.addItemDecoration(new CommonToolItemDecoration(DimenUtils.dpToPixelSize(37.0f), DimenUtils.dpToPixelSize(60.0f), DimenUtils.dpToPixelSize(80.0f)));
        }
        // The factory items carry this view's click listener, so their clicks reach
        // motionTileListener.
        this.motionTileItems = MotionTileFactory.createItems(this.motionTileListener, true, true);
        CustomRecyclerViewAdapter customRecyclerViewAdapter = this.toolAdapter;
        if (customRecyclerViewAdapter == null) {
            throw new NullPointerException();
        }
        customRecyclerViewAdapter.setData(this.motionTileItems);
    }

    @Override
    protected void setTransformEnabled(boolean enabled) {
    }

    @Override
    protected void releaseResources() {
    }

}
