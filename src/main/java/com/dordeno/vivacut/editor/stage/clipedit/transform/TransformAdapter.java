/*
 * Backs a horizontal tool strip in which each ToolItem is shown in a PressToolItemView. A tap
 * travels from the TransformItemClickListener bound at bind time, through dispatchItemClick, to
 * the RatioItemListener set by setRatioListener. Focus changes go through setItemFocus as Boolean
 * payloads, so a rebind with a payload only stores the focus and refreshes the selected state of
 * the Fit item (mode 44) instead of rebinding the whole view. setItems replaces the list and
 * redraws every row.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.vivacut.editor.stage.clipedit.ratio.RatioItemListener;
import com.dordeno.vivacut.editor.stage.common.PressToolItemView;
import com.dordeno.vivacut.editor.stage.common.ToolItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TransformAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Adapter-owned list of the shown items; setItems clears and refills it, so later adds or
     * removals on the caller's list do not show here.
     */
    private List<ToolItem> items = new ArrayList<>();
    /**
     * Receiver of item taps; while it is null, taps do nothing.
     */
    private RatioItemListener ratioListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindItemPayload((ItemViewHolder) holder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return buildItemView(parent, viewType);
    }

    public TransformAdapter(Context context) {
        this.context = context;
    }

    public ItemViewHolder buildItemView(ViewGroup parent, int viewType) {
        PressToolItemView toolItemView = new PressToolItemView(context);
        return new ItemViewHolder(toolItemView);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        // RecyclerView.NO_POSITION (-1) and any other negative position bind nothing.
        if (position < 0) return;

        ToolItem item = items.get(position);
        if (item != null && holder.toolView != null) {
            holder.toolView.bind(item);
            // The click callback captures the item and position of this bind, so a recycled view
            // gets a fresh callback on its next bind.
            ViewClickHelper.bindClick(new TransformItemClickListener(this, item, position), holder.itemView);
        }
    }

    /**
     * clickedView is not used; only the item and position reach the listener.
     */
    void dispatchItemClick(ToolItem item, int position, View clickedView) throws CloneNotSupportedException {
        if (ratioListener != null) {
            ratioListener.onRatioItemClick(item, position);
        }
    }

    public void bindItemPayload(ItemViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means RecyclerView wants a full bind.
        if (payloads.isEmpty()) {
            this.bindItem(holder, position);
        } else {
            Iterator<Object> iterator = payloads.iterator();

            while(iterator.hasNext()) {
                Object payload = iterator.next();
                // Only Boolean payloads, as sent by setItemFocus, are handled and others are
                // skipped; the focus is stored on the item first so that updateFitState reads the
                // new value.
                if (payload instanceof Boolean) {
                    items.get(position).setFocus((boolean) payload);
                    updateFitState(holder, position);
                }
            }
        }
    }

    private void updateFitState(ItemViewHolder holder, int position) {
        ToolItem item = items.get(position);
        // 44: 适应（Fit）项
        if (item != null && holder.toolView != null && item.getMode() == 44) {
            holder.toolView.updateSelectedState(item.isFocused());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemFocus(int position, boolean focus) {
        // Out-of-range positions are ignored; with 4 items, position 4 or -1 sends nothing. The
        // Boolean goes as a payload so the partial bind path runs.
        if (position >= 0 && position < items.size()) {
            notifyItemChanged(position, focus);
        }
    }

    public void setRatioListener(RatioItemListener listener) {
        ratioListener = listener;
    }

    public void setItems(List<ToolItem> itemList) {
        if (itemList != null) {
            items.clear();
            items.addAll(itemList);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the index of the first item with the given mode, or 0 when none match or the list is
     * empty, the same value as a match in the first slot.
     */
    public int findPositionByMode(int clipEditMode) {
        for (int i = 0; i < items.size(); i++) {
            ToolItem item = items.get(i);
            if (item.getMode() == clipEditMode) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Keeps the item view typed as PressToolItemView, so binding needs no cast.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final PressToolItemView toolView;

        private ItemViewHolder(PressToolItemView view) {
            super(view);
            this.toolView = view;
        }
    }
}
