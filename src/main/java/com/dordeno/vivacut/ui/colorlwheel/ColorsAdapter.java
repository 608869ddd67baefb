/*
 * Shows a list of ColorItem swatches in a RecyclerView, with each row inflated as a single
 * ColorStatusItem. setItems keeps a private copy of the list, and after the first call it diffs
 * against the previous copy with DiffUtil so that only changed rows are updated. bindHolder copies
 * every item field into the view and attaches a ColorItemClickListener that calls back into
 * handleItemClick, which reports the holder's current position to the listener set through
 * setOnItemClickListener.
 */
package com.dordeno.vivacut.ui.colorlwheel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.vivacut.ui.R;
import com.dordeno.vivacut.ui.rcvwraper.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

// colors adapter, includes color status item
public class ColorsAdapter extends RecyclerView.Adapter<ColorsAdapter.ViewHolder> {

    /**
     * Null until the first setItems call, with getItemCount reporting 0 until then; it is
     * package-visible rather than private.
     */
    List<ColorItem> items;

    private ItemClickListener<ColorItem> itemClickListener;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_item_layout, parent, false);
        return new ColorsAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void setOnItemClickListener(ItemClickListener<ColorItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bindHolder(ColorsAdapter.ViewHolder holder, int position) {
        // Each bind sets every view property, clearing drawables when the ids are absent, so a
        // recycled view shows nothing from the item it last held.
        ColorItem item = items.get(position);
        holder.colorView.setEnable(item.enable);
        holder.colorView.setSelectedColor(item.color);
        holder.colorView.setSelected(item.selected);
        // The radius is cut to whole pixels, e.g. 3.7 becomes 3.
        holder.colorView.setRadius((int) item.radius);
        holder.colorView.setRadiusDirection(item.direction);

        // An id of 0 or below means no drawable, and ColorItem leaves these ids at 0 unless they
        // are assigned.
        if (item.backgroundRes <= 0) {
            holder.colorView.setBackgroudDrawable(null);
        } else {
            holder.colorView.setBackgroudDrawable(holder.colorView.getResources().getDrawable(item.backgroundRes));
        }

        if (item.foregroundRes <= 0) {
            holder.colorView.setForegroundDrawable(null);
        } else {
            holder.colorView.setForegroundDrawable(holder.colorView.getResources().getDrawable(item.foregroundRes));
        }
        // A new callback is built on every bind and captures this holder and the item bound now.
        ViewClickHelper.setClickListener(new ColorItemClickListener(this, holder, item), new View[]{holder.colorView});
    }

    final void handleItemClick(ColorsAdapter.ViewHolder holder, ColorItem item, View v) {
        if (itemClickListener != null) {
            // The position is read at click time, so it reflects moves made after binding; it can
            // be RecyclerView.NO_POSITION while the row is being removed.
            itemClickListener.onItemClick(holder.getAdapterPosition(), item, holder.colorView);
        }
    }

    public void setItems(List<ColorItem> items) {
        // A null list is treated as empty.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (this.items == null) {
            // The first list has nothing to diff against, so it is copied and every row is
            // redrawn.
            this.items = new ArrayList<>(items);
            notifyDataSetChanged();
        } else {
            // The diff compares the stored copy with the caller's list before the copy is
            // replaced, and the updates are dispatched only after the new copy is stored, so
            // rebinding reads the new data.
            DiffUtil.DiffResult result = DiffUtil
                    .calculateDiff(new ColorsAdapter.ColorItemDiffCallback(this.items, items));

            this.items = new ArrayList<>(items);
            result.dispatchUpdatesTo(this);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private ColorStatusItem colorView;

        public ViewHolder(View itemView) {
            super(itemView);

            // The item layout's root must be a ColorStatusItem, or this cast throws
            // ClassCastException.
            this.colorView = (ColorStatusItem) itemView;
        }
    }

    private static final class ColorItemDiffCallback extends DiffUtil.Callback {

        private List<ColorItem> oldList;
        private List<ColorItem> newList;

        protected ColorItemDiffCallback(List<ColorItem> oldList, List<ColorItem> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            ColorItem oldItem = oldList.get(oldItemPosition);
            ColorItem newItem = newList.get(newItemPosition);
            // Rows are matched only by color value, so two entries with the same color count as
            // the same item and the id plays no part.
            return oldItem.color == newItem.color;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            ColorItem oldItem = oldList.get(oldItemPosition);
            ColorItem newItem = newList.get(newItemPosition);
            // Every drawn field is compared, so a change in any of them makes DiffUtil rebind that
            // row.
            return newItem.selected == oldItem.selected
                    && newItem.enable == oldItem.enable
                    && newItem.backgroundRes == oldItem.backgroundRes
                    && newItem.foregroundRes == oldItem.foregroundRes
                    && newItem.direction == oldItem.direction
                    && newItem.radius == oldItem.radius
                    && newItem.color == oldItem.color;
        }
    }

}
