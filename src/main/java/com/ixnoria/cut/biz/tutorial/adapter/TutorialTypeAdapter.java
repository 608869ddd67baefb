/*
 * Shows a vertical list of PrimaryCategory rows. Each row has a title, a More view, and a
 * horizontal nested list of that category's BrandItem entries, built with TutorialItemAdapter. The
 * nested lists can share one recycled view pool given by the caller, so item views move between
 * rows. A tap on More reaches the listener's onItemClick with the row position and category. A tap
 * on a nested item reaches onItemLongClick with the item's position and the row's category. Rows
 * appear only after setCategories supplies data.
 */
package com.ixnoria.cut.biz.tutorial.adapter;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.mobile.platform.support.api.model.brand.BrandItem;
import com.dordeno.mobile.platform.support.api.model.brand.PrimaryCategory;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemClickListener;
import com.ixnoria.cut.biz.tutorial.R;
import com.ixnoria.cut.biz.tutorial.analytics.TutorialAnalytics;

import java.util.ArrayList;
import java.util.List;

public class TutorialTypeAdapter extends RecyclerView.Adapter {

    private OnItemClickListener<PrimaryCategory> itemClickListener;
    private List<PrimaryCategory> data;
    /**
     * When this is null, each nested list keeps its own pool.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;

    public TutorialTypeAdapter(RecyclerView.RecycledViewPool recycledViewPool, OnItemClickListener<PrimaryCategory> itemClickListener) {
        this.recycledViewPool = recycledViewPool;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPrimary((PrimaryViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPrimaryHolder(parent, viewType);
    }

    static class PrimaryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private View moreView;
        private RecyclerView contentList;
        /**
         * This is updated on every bind. The nested adapter's click listener is created once per
         * holder, so it reads this field to report the category the row shows now.
         */
        private PrimaryCategory category;

        public PrimaryViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.primary_title);
            moreView = itemView.findViewById(R.id.more);
            contentList = itemView.findViewById(R.id.content);
        }
    }

    public PrimaryViewHolder createPrimaryHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tutorialp_primary_item, parent, false);
        PrimaryViewHolder holder = new PrimaryViewHolder(view);
        holder.contentList.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
        // This adds 16 dp after every nested item and also before the first one, so the row starts
        // and ends with the same gap.
        holder.contentList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int spaceSize = DensityUtils.dpToPx(parent.getContext(), 16.0F);
                outRect.set(parent.getChildAdapterPosition(view) == 0 ? spaceSize : 0, 0, spaceSize, 0);
            }
        });
        if (recycledViewPool != null) {
            holder.contentList.setRecycledViewPool(recycledViewPool);
        }
        return holder;
    }

    public void bindPrimary(@NonNull final PrimaryViewHolder holder, final int position) {
        if (data != null && data.size() > position) {
            final PrimaryCategory category = data.get(position);
            holder.category = category;
            holder.titleView.setText(category.configTitle);

            // This is registered again on each bind, with this bind's position and category
            // captured.
            ViewClickHelper.register(new ViewClickHelper.ClickCallback() {
                @Override
                public void accept(Object o) {
                    onClick((View) o);
                }

                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, category, holder.moreView);
                    }
                }
            }, holder.moreView);

            // drop the listener of a previous bind so a recycled row reports only its current category
            holder.contentList.clearOnScrollListeners();
            holder.contentList.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Each time the horizontal scroll settles, a category-slide event is sent with
                    // the title captured at this bind.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        TutorialAnalytics.onCategorySlide(category.configTitle);
                    }
                }
            });

            RecyclerView.Adapter adapter = holder.contentList.getAdapter();
            // A recycled row already has an adapter, so only its items are swapped. A new adapter,
            // with coverSizing off, is made only on a row's first bind.
            if (adapter instanceof TutorialItemAdapter) {
                ((TutorialItemAdapter) adapter).setItems(category.advertiseList);
            } else {
                TutorialItemAdapter primaryItemAdapter = new TutorialItemAdapter(category.advertiseList, new OnItemClickListener<BrandItem>() {
                    @Override
                    public void onItemClick(int position, BrandItem object, View view) {
                        if (itemClickListener != null) {
                            // This uses holder.category rather than the bound category because the
                            // listener outlives the bind that created it. The position here is the
                            // item's index in the nested list.
                            itemClickListener.onItemLongClick(position, holder.category, view);
                        }
                    }

                    @Override
                    public void onItemLongClick(int position, BrandItem object, View view) {

                    }
                }, false);
                holder.contentList.setAdapter(primaryItemAdapter);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public void setCategories(List<PrimaryCategory> categories) {
        // The existing list object is reused, and a null argument leaves it empty.
        if (data != null) {
            data.clear();
        } else {
            data = new ArrayList<>();
        }
        if (categories != null) {
            data.addAll(categories);
        }
        notifyDataSetChanged();
    }
}
