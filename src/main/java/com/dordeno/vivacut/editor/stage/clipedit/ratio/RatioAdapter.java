/*
 * Shows the aspect-ratio choices as a horizontal row of cells in a RecyclerView, each with an icon
 * and a label. setItems copies the given list, recomputes the shared cell width and redraws every
 * cell. A full bind sizes the cell, fills its icon and label, sends clicks on to the
 * RatioItemListener, and then styles the cell by asking that listener whether its position is
 * selected. setItemSelected sends a Boolean payload, and that payload re-runs only the selection
 * styling. The adapter keeps no selection state of its own, so no item looks selected until a
 * listener is set.
 */
package com.dordeno.vivacut.editor.stage.clipedit.ratio;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.util.EditorUtils;

import java.util.ArrayList;
import java.util.List;

public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioItemViewHolder> {

    private Context context;
    private RatioItemListener listener;
    private List<ToolItem> items = new ArrayList<>();
    /**
     * Cell width in pixels, written by updateItemWidth. Because it is static, every RatioAdapter
     * instance shares it, and the latest setItems call decides the width for all of them.
     */
    private static int itemWidth;

    public RatioAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RatioItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RatioItemViewHolder holder, int position, List<Object> payloads) {
        bindItemWithPayloads(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RatioItemViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public RatioItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.editor_ratio_item_view_layout, parent, false);
        return new RatioItemViewHolder(itemView);
    }

    /**
     * A full bind runs in this order: width, then content, then the click handler, and last the
     * selection styling.
     */
    public void bindItem(RatioItemViewHolder holder, int position) {
        if (position < 0) {
            return;
        }
        final ToolItem item = getItem(position);
        if (null == item) {
            return;
        }

        ViewGroup.LayoutParams params = holder.contentLayout.getLayoutParams();
        // Every cell gets the same width, taken from the last updateItemWidth run.
        params.width = itemWidth;
        holder.contentLayout.setLayoutParams(params);

        if (item.getIconResId() > 0) {
            holder.iconView.setImageResource(item.getIconResId());
        }
        // A title resource wins over the tag text. The ratio items are built with a tag and no
        // positive title resource, so they show their tag.
        if (item.getTitleResId() > 0) {
            holder.titleView.setText(item.getTitleResId());
        } else if (!TextUtils.isEmpty(item.getTag())) {
            holder.titleView.setText(item.getTag());
        }
        // A click goes through ViewClickHelper and then through the isRapidClick check in
        // onItemClick before it reaches the listener.
        ViewClickHelper.bindClick(new ViewClickHelper.ClickCallback() {
            @Override
            public void onClick(Object obj) throws CloneNotSupportedException {
                onItemClick(item, position, (View) obj);
            }
        }, new View[]{holder.itemView});
        // refreshItemState sets the icon again, so it replaces the normal icon set above whenever
        // the cell is selected.
        refreshItemState(holder, position);
    }

    private void onItemClick(ToolItem item, int position, View v) throws CloneNotSupportedException {
        if (EditorUtils.isRapidClick()) {
            return;
        }
        if (listener != null) {
            listener.onRatioItemClick(item, position);
        }
    }

    /**
     * Returns null for any position out of range, including -1, which the stage view uses to mean
     * that nothing is selected yet.
     */
    public ToolItem getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * An empty payload list means a full rebind. Otherwise only Boolean payloads, as sent by
     * setItemSelected and scrollToRatio, re-run the selection styling. The Boolean's value is
     * never read, and payloads of other types do nothing.
     */
    public void bindItemWithPayloads(RatioItemViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindItem(holder, position);
            return;
        }
        for (Object pl : payloads) {
            if (pl instanceof Boolean) {
                refreshItemState(holder, position);
            }
        }
    }

    private void refreshItemState(RatioItemViewHolder holder, int position) {
        ToolItem item = getItem(position);
        if (item == null) {
            return;
        }
        // Only the listener decides selection. With no listener, every cell is drawn gray with its
        // normal icon.
        boolean selected = (listener != null && listener.isRatioSelected(position));
        int selectableColorId = selected ? R.color.main_color : R.color.gray_common;
        int resId = selected ? item.getSelectedIconResId() : item.getIconResId();
        holder.iconView.setImageResource(resId);
        holder.titleView.setTextColor(ContextCompat.getColor(AppContextHolder.getAppContext(), selectableColorId));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemSelected(int position, boolean selected) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        // The flag is sent as a payload so that bindItemWithPayloads does a partial refresh and
        // skips a full rebind.
        notifyItemChanged(position, selected);
    }

    public void setListener(RatioItemListener sourceListener) {
        this.listener = sourceListener;
    }

    /**
     * A null list is ignored and the current items stay. The width is recomputed before
     * notifyDataSetChanged so that the rebound cells pick it up.
     */
    public void setItems(List<ToolItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);

            updateItemWidth();

            notifyDataSetChanged();
        }
    }

    private void updateItemWidth() {
        int itemCount = getItemCount();
        float showCount = 5.5f;
        // Example: on a 1080px screen where dpToPixel(37f) is 111, the nine ratio items each get
        // (969 / 5.5) = 176px, so half a cell shows at the edge. Four items would instead split
        // the space evenly at 969 / 4 = 242px.
        if (itemCount > 5) {
            //item超过5个，屏幕值显示5.5个
            itemWidth = (int) ((DimenUtils.getScreenWidth() - DimenUtils.dpToPixel(37f)) / (showCount));
        } else {
            //item不超过5个，平分屏幕
            itemWidth = (DimenUtils.getScreenWidth() - DimenUtils.dpToPixel(37f)) / itemCount;
        }
    }

    /**
     * Holds the icon, title and content container found in editor_ratio_item_view_layout, so a
     * bind can set them without looking them up again.
     */
    static class RatioItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView titleView;
        public final LinearLayout contentLayout;

        public RatioItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            contentLayout = itemView.findViewById(R.id.content_layout);
        }
    }
}
