/*
 * Hosts a two-column vertical staggered list of templates with an empty-state view, and inserts
 * advert views into the list once it is at rest. initView runs from onFinishInflate, so children
 * with the ids empty_view and recycle_view must be inflated before any other method is called.
 * scrollToViewWhenIdle queues a main-thread idle handler. ensureVisible places the advert at the
 * last completely visible position through ProjectTemplateAdapter.addAdvertView. When no item is
 * visible yet, it waits for a completed layout pass of BottomStaggeredGridLayoutManager instead.
 */
package com.dordeno.vivacut.editor.projecttemplate.center;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.performance.PerformanceUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.ui.rcvwraper.XRecyclerView;
import com.dordeno.vivacut.ui.rcvwraper.layoutmanager.BottomStaggeredGridLayoutManager;
import com.dordeno.vivacut.ui.rcvwraper.layoutmanager.LayoutListener;

public class ProjectTemplateListPage extends RelativeLayout {

    private XRecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Net vertical distance scrolled since initView, in pixels.
     */
    private int scrollY = 0;

    private ProjectTemplateAdapter adapter;

    public ProjectTemplateListPage(Context context) {
        super(context);
    }

    public ProjectTemplateListPage(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ProjectTemplateListPage(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recycle_view);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets 8dp of space below it, with the top and sides left at zero.
                outRect.bottom = DimenUtils.dpToPxInt(8);
            }
        });

        // A grid of two spans. findLastVisiblePosition reads one entry per span, and
        // setLastItemAlignBaseline casts the layout manager to this type.
        recyclerView.setLayoutManager(new BottomStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        recyclerView.setFootViewText("", getResources().getString(R.string.ve_template_list_no_more));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is negative when scrolling up, so scrollY stays the net offset rather than
                // the total distance moved.
                scrollY += dy;
            }
        });


        PerformanceUtils.optimizeRecyclerView(recyclerView);
        PerformanceUtils.optimizeRecyclerViewCache(recyclerView);
    }

    public void setAdapter(ProjectTemplateAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(this.adapter);
    }

    public ProjectTemplateAdapter getAdapter() {
        return this.adapter;
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        this.recyclerView.addOnScrollListener(listener);
    }

    public void setEmptyView(int visibilityValue) {
        emptyView.setVisibility(visibilityValue);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setLoaddingListener(XRecyclerView.LoadingListener listener) {
        recyclerView.setLoadingListener(listener);
    }

    public void finishRefresh() {
        recyclerView.refreshComplete();
    }

    public void finishLoadMore() {
        recyclerView.loadMoreComplete();
    }

    public void startLoadMore() {
        recyclerView.setLoadingMore(true);
    }

    public void setNoMore(boolean noMore) {
        recyclerView.setNoMore(noMore);
    }

    public void setLoadMoreEnable(boolean enable) {
        recyclerView.setLoadingMoreEnabled(enable);
    }

    public void setLastItemAlignBaseline(boolean enable) {
        ((BottomStaggeredGridLayoutManager) recyclerView.getLayoutManager()).setLastItemAlignBaseline(enable);
    }

    public boolean isScrolledPastTwoScreens() {
        // Example: on a screen 2000px tall, this turns true once the net scroll reaches 4000px.
        return scrollY >= DimenUtils.getScreenHeight() * 2;
    }

    public void setFooterPadding(boolean visible) {
        if (recyclerView.getFooterView() == null) return;
        final View rootView = recyclerView.getFooterView();
        if (visible) {
            rootView.setPadding(0, 0, 0, (int) DimenUtils.dpToPx(44));
        } else {
            rootView.setPadding(0, 0, 0, 0);
        }
    }

    private boolean isRecyclerBusy() {
        // Adding an advert calls notifyDataSetChanged, which RecyclerView rejects while it
        // computes a layout, so that state and any scroll count as busy.
        return recyclerView.isComputingLayout() || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * 在主线程空闲时把广告view插入到列表中。
     * @param view 要插入的广告view。
     * @return true：布局管理器已就绪，已登记空闲回调；false：布局管理器未就绪，view未被添加。
     */
    public boolean scrollToViewWhenIdle(View view) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // An empty list, or a layout manager of another type, refuses the advert because there is
        // no position to place it at.
        if (lm instanceof BottomStaggeredGridLayoutManager && lm.getItemCount() > 0) {
            BottomStaggeredGridLayoutManager certainLm = (BottomStaggeredGridLayoutManager) lm;
            Looper.myQueue().addIdleHandler(new ViewIdleHandler(this, certainLm, view));
            return true;
        }
        return false;
    }

    /**
     * RecyclerView忙时返回true以保留空闲回调；否则尝试添加条目，找不到可见位置时注册布局回调。
     */
    final boolean ensureVisible(BottomStaggeredGridLayoutManager manager, View view) {
        if (isRecyclerBusy()) {
            return true;
        }
        // When no item is completely visible yet, the insertion is retried after each completed
        // layout instead.
        if (!addAdvertAt(manager, view)) {
            manager.addLayoutListener(new LayoutListener() {
                @Override
                public void onLayoutCompleted() {
                    if (isRecyclerBusy()) {
                        /*
                         * notice: 这里不注销listener，因为要做到，当前状态不对的话，不会重置监听，直到条目顺利添加上。
                         */
                        return;
                    }
                    addAdvertAt(manager, view);
                    manager.removeLayoutListener(new ScrollCallbackAdapter(this));
                }
            });
        }
        // Returns false once an attempt is made, because the advert was either added or handed
        // over to the layout listener.
        return false;
    }

    private boolean addAdvertAt(BottomStaggeredGridLayoutManager lm, View view) {
        int index = findLastVisiblePosition(lm);
        if (index != -1) {
            // The advert takes the last completely visible position, so the item that was there
            // moves one position later.
            getAdapter().addAdvertView(view, index);
            return true;
        }
        return false;
    }

    private int findLastVisiblePosition(BottomStaggeredGridLayoutManager manager) {
        // One entry per span, each -1 (NO_POSITION) when that span has no completely visible item.
        // The largest entry wins, so [7, 8] gives 8 and [-1, -1] gives -1.
        int[] indices = manager.findLastCompletelyVisibleItemPositions(null);
        int last = -1;
        for (int i = indices.length - 1; i >= 0; i--) {
            if (indices[i] > last) {
                last = indices[i];
            }
        }
        return last;
    }
}
