/*
 * Wraps any adapter that is set in a private adapter that adds one footer row after the inner
 * items while loading more is enabled. The footer is a single TextView whose text follows two
 * flags. When scrolling stops at the bottom, the list sets loadingMore and asks the listener for
 * more; loadMoreComplete, refreshComplete or setNoMore clear the flag so a later stop can ask
 * again.
 */
package com.dordeno.vivacut.ui.rcvwraper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A list with a footer row below its items that says "loading" while more is loaded and "no more"
 * at the end. Reaching the end asks the loading listener for more.
 */
public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The inner adapter must not use this view type, or its rows would be built as footers.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    /**
     * Built with the first footer row and reused afterwards; until then it is null, and so is
     * getFooterView.
     */
    private TextView footerView;
    private String loadingText = "";
    private String noMoreText = "";
    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean loadingMore;
    private boolean noMore;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The texts are kept even before the footer exists; the footer picks them up when it is built.
     */
    public void setFootViewText(String loading, String noMore) {
        loadingText = loading;
        noMoreText = noMore;
        updateFooter();
    }

    public View getFooterView() {
        return footerView;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void refreshComplete() {
        setLoadingMore(false);
    }

    public void loadMoreComplete() {
        setLoadingMore(false);
    }

    public void setLoadingMore(boolean loading) {
        loadingMore = loading;
        updateFooter();
    }

    /**
     * Also clears loadingMore, so a finished list shows only the no-more text.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        updateFooter();
    }

    /**
     * Only a real change notifies the adapter, so the wrapper's count gains or loses the footer
     * row.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled != enabled) {
            loadingMoreEnabled = enabled;
            if (getAdapter() != null) {
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * With noMore and loadingMore both true, the no-more text shows; with both false, the footer
     * is blank.
     */
    private void updateFooter() {
        if (footerView != null) {
            footerView.setText(noMore ? noMoreText : loadingMore ? loadingText : "");
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The list keeps only the wrapper, so getAdapter returns it and its count includes the
        // footer; null is passed on unwrapped.
        super.setAdapter(adapter == null ? null : new FooterAdapter(adapter));
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // The count includes the footer, so an empty inner list (count 1) never asks for more.
        // loadingMore is set before the callback so that later idle states do not ask again until
        // a completion call clears it.
        if (state == SCROLL_STATE_IDLE && loadingListener != null && loadingMoreEnabled && !loadingMore && !noMore
                && getAdapter() != null && getAdapter().getItemCount() > 1 && !canScrollVertically(1)) {
            setLoadingMore(true);
            loadingListener.onLoadMore();
        }
    }

    private class FooterAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        FooterAdapter(Adapter<?> inner) {
            this.inner = (Adapter<ViewHolder>) inner;
            // Every change that the inner adapter reports becomes a full change of the wrapper, so
            // the footer position follows the new item count.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * With 10 inner items, the footer sits at position 10 and the wrapper counts 11.
         */
        private boolean isFooter(int position) {
            return loadingMoreEnabled && position == inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? TYPE_FOOTER : inner.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType != TYPE_FOOTER) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            // A view may have only one parent, so the shared footer is detached from its old
            // parent before a new holder takes it.
            if (footerView == null) {
                footerView = new TextView(getContext());
                footerView.setGravity(Gravity.CENTER);
                footerView.setTextColor(0xFFBBBBBB);
                footerView.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
            } else if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A staggered grid reads this flag and stretches the footer across all columns.
            params.setFullSpan(true);
            footerView.setLayoutParams(params);
            updateFooter();
            return new ViewHolder(footerView) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isFooter(position)) {
                inner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (holder.getItemViewType() != TYPE_FOOTER) {
                inner.onViewAttachedToWindow(holder);
            }
        }
    }
}
