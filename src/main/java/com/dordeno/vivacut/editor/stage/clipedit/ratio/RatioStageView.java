/*
 * Hosts the ratio panel: a horizontal RecyclerView backed by RatioAdapter and driven by a
 * RatioPresenter created in initViews. The view owns selectedIndex, and the adapter reads it
 * through the listener's isRatioSelected. A user click (onRatioSelected) and a presenter sync
 * (scrollToRatio) both ask the adapter to refresh the old and new cells, then store the new
 * position. release records the final choice and detaches the presenter from the engine.
 */
package com.dordeno.vivacut.editor.stage.clipedit.ratio;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;

import java.util.List;

/**
 * Ratio 面板页面视图
 */
public class RatioStageView extends AbstractStageView<ClipStageParams> implements RatioView {

    private RecyclerView recyclerView;
    private RatioAdapter adapter;
    private RatioPresenter presenter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Stays -1 until the presenter's first scrollToRatio.
     */
    private int selectedIndex = -1;

    public RatioStageView(FragmentActivity activity, EditorStage stage) {
        super(activity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new RatioAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The adapter must be attached before this point, because loadRatioItems calls back into
        // showRatios and scrollToRatio.
        presenter = new RatioPresenter(this);
        presenter.loadRatioItems();

        adapter.setListener(new RatioItemListener() {
            @Override
            public void onRatioItemClick(ToolItem item, int position) throws CloneNotSupportedException {
                onRatioSelected(item, position);
            }

            @Override
            public boolean isRatioSelected(int position) {
                return selectedIndex == position;
            }
        });
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    private void onRatioSelected(ToolItem item, int position) {
        // The previous item is read before selectedIndex changes so that applyRatio gets both the
        // new ratio and the old one.
        final ToolItem curItem = adapter.getItem(selectedIndex);
        adapter.setItemSelected(selectedIndex, false);
        adapter.setItemSelected(position, true);
        presenter.applyRatio(item, curItem);
        selectedIndex = position;
    }

    @Override
    public void showRatios(List<ToolItem> items) {
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    @Override
    public void scrollToRatio(int position) {
        if (mLayoutManager != null && adapter != null) {
            mLayoutManager.scrollToPositionWithOffset(position, 0);
            // Both the new and the old position get a Boolean payload, so each cell re-checks
            // isRatioSelected against the updated selectedIndex.
            adapter.notifyItemChanged(position, true);
            adapter.notifyItemChanged(selectedIndex, true);
            selectedIndex = position;
        }
    }

    @Override
    public void release() {
        if (null != presenter) {
            // The final label is recorded before the engine observer is removed.
            presenter.persistRatioLabel(selectedIndex);
            presenter.unregisterListener();
        }
    }
}
