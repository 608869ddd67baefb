/*
 * Drives a RecyclerView from a list of RecyclerItem objects, each of which supplies its own
 * layout, span size and binding. getItemViewType returns the item's layout id, and
 * onCreateViewHolder inflates that id into a plain BaseHolder. Binding is handed back to the item
 * at the same position, either fully with the current view mode or through payloads for partial
 * updates. Attach and recycle events also go to the item, and optional listeners hear about binds
 * and attaches.
 */
package com.dordeno.vivacut.editor.util.recyclerviewutil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.stage.effect.base.OpaquenessAdapter;
import com.dordeno.vivacut.editor.stage.effect.base.ToolItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomRecyclerViewAdapter extends RecyclerView.Adapter {
    private List<RecyclerItem> mList = new ArrayList<>();
    private int viewMode = 0;
    private OnItemAttachListener attachListener;
    private OnItemBindListener bindListener;

    /**
     * Copies the given items into the adapter's own list and redraws everything. When the caller
     * passes the adapter's current list back in, a fresh list is made first; otherwise clear()
     * would empty the source before addAll could copy it.
     */
    public void setData(List<? extends RecyclerItem> list) {
        if (mList == null || mList == list) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Unlike setData, keeps the caller's list itself, so later edits to that list change what the
     * adapter shows.
     */
    @Deprecated
    public void replaceList(List<RecyclerItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Installs a span lookup only if a GridLayoutManager is already set when the adapter attaches.
     * The lookup asks each item for its span, and positions outside the list span one column.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        int spanCount = gridLayoutManager.getSpanCount();
        if (spanCount <= 0) {
            return;
        }

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mList != null && mList.size() > position) {
                    return mList.get(position).getSpanSize();
                }
                return 1;
            }
        });
    }

    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       return createBaseHolder(parent, viewType);
    }

    /**
     * The view type is the layout resource id returned by getItemViewType, so it can be inflated
     * directly.
     */
    public BaseHolder createBaseHolder(@NonNull ViewGroup parent, int viewType) {
        if (mList == null) {
            return null;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new BaseHolder(view);
    }

    /**
     * Sets the focus flag on the data of tool and opacity items, then posts the flag as a payload
     * so the row goes through the payload path instead of a full rebind. Positions out of range
     * are ignored.
     */
    public void setItemFocus(int position, boolean isFocus) {
        if (mList != null && position >= 0 && position < mList.size()) {
            if (mList.get(position) instanceof ToolItemAdapter) {
                ((ToolItemAdapter) mList.get(position)).getData().setFocus(isFocus);
            }
            if (mList.get(position) instanceof OpaquenessAdapter) {
                ((OpaquenessAdapter) mList.get(position)).getData().setFocus(isFocus);
            }
            notifyItemChanged(position, isFocus);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindItemWithPayload((BaseHolder) holder, position, payloads);
    }

    /**
     * An empty payload list means a full bind; otherwise only the item's payload hook runs, and
     * the bind listener is not told.
     */
    public void bindItemWithPayload(BaseHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else {
            if (mList != null
                    && (mList.size() > position)) {
                RecyclerItem item = mList.get(position);
                if (item == null) {
                    return;
                }
                item.bindWithPayloads(holder, position, payloads);
            }
        }

    }

    /**
     * Passes the current view mode with every bind, so a setViewMode change reaches rows only when
     * they are bound again.
     */
    public void bindItem(BaseHolder holder, int position) {
        if (mList != null
                && (mList.size() > position)) {
            RecyclerItem item = mList.get(position);
            if (item == null) {
                return;
            }
            item.bindWithMode(holder, position, viewMode);
            if (bindListener != null && item instanceof RecyclerItemAdapter) {
                bindListener.onItemBind(position, (RecyclerItemAdapter) item);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseHolder) holder, position);
    }

    /**
     * Returning the layout id lets rows with the same layout share recycled holders.
     */
    @Override
    public int getItemViewType(int position) {
        if (mList != null
                && (mList.size() > position)) {
            return mList.get(position).getLayoutId();
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachItem((BaseHolder) holder);
    }

    /**
     * NO_POSITION (-1) and stale positions beyond the list are skipped, so only a live item gets
     * onAttachedToWindow and the attach listener.
     */
    public void attachItem(BaseHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        if (position >= 0 && position < getItemCount()) {
            RecyclerItem item = getItemAt(holder.getAdapterPosition());
            if (item != null) {
                item.onAttachedToWindow();
                if (attachListener != null) {
                    attachListener.onItemAttached(position, item);
                }
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleItem((BaseHolder) holder);
    }

    /**
     * The item's onRecycled runs only if the item at the holder's position still records this
     * holder's view as its own, which both bind paths set on each bind.
     */
    public void recycleItem(BaseHolder holder) {
        super.onViewRecycled(holder);
        int position = holder.getAdapterPosition();
        if (position >= 0 && position < getItemCount()) {

            RecyclerItem item = getItemAt(holder.getAdapterPosition());
            if (item != null && holder.itemView == item.itemView) {
                item.onRecycled();
            }

        }
    }

    public RecyclerItem getItem(int index) {
        return getItemAt(index);
    }

    /**
     * Returns null for negative or out-of-range indexes rather than throwing.
     */
    public RecyclerItem getItemAt(int index) {
        if (mList != null && mList.size() > index && index >= 0) {
            return mList.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setAttachListener(OnItemAttachListener attachListener) {
        this.attachListener = attachListener;
    }

    public interface OnItemAttachListener {
        void onItemAttached(int position, RecyclerItem item);
    }

    public void setOnItemBindListener(OnItemBindListener bindListener) {
        this.bindListener = bindListener;
    }

    public interface OnItemBindListener {
        void onItemBind(int index, RecyclerItemAdapter adapter);
    }

    /**
     * Takes effect on the next bind of each row; no refresh is triggered here.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

}
