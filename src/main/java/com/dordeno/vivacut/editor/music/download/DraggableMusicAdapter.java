/*
 * Shows music items in a RecyclerView whose rows can be reordered by dragging a handle and removed
 * by swiping. Row creation, binding, item count and view types are delegated to a
 * CustomRecyclerViewAdapter that is given the same items list. The drag and swipe callbacks
 * reorder or remove entries in that list and then notify the RecyclerView. Touching a row's handle
 * reports its holder through OnHolderTouchListener, so the owner can start a drag.
 */
package com.dordeno.vivacut.editor.music.download;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.gallery.board.adapter.DragItemTouchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class DraggableMusicAdapter extends RecyclerView.Adapter implements DragItemTouchCallback.MoveSwipeListener {
    private List<RecyclerItem> items = new ArrayList<>();
    private CustomRecyclerViewAdapter adapter = new CustomRecyclerViewAdapter();
    private OnHolderTouchListener touchListener;

    /**
     * The caller's list becomes the backing list, so moves and swipes change it directly. Stable
     * ids are turned on so rows keep their identity while they are reordered.
     */
    DraggableMusicAdapter(List<RecyclerItem> items) {
        this.items = items;
        this.adapter.replaceList(this.items);
        setHasStableIds(true);
    }

    public void setOnHolderTouchListener(OnHolderTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    public MusicViewHolder createMusicViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MusicViewHolder(adapter.createBaseHolder(parent, viewType));
    }

    public void bindViewHolder(final MusicViewHolder viewHolder, int position) {
        adapter.bindItem(viewHolder.holder, position);
        // A new listener is set on each bind, replacing the one left from the row's previous
        // position. Returning true consumes every touch on the handle, so the callback fires for
        // down, move and up events alike.
        viewHolder.moveHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (touchListener != null) {
                    touchListener.onHolderTouched(viewHolder);
                }
                return true;
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's index string parsed as a number, so every item's data must be a
        // DBTemplateAudioInfo.
        return NumberUtils.parseInt(((DBTemplateAudioInfo) items.get(position).getData()).index);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MusicViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMusicViewHolder(parent, viewType);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Adjacent swaps move the dragged item one slot at a time. Moving 1 to 3 swaps (1,2) and
        // then (2,3), so the items that were at 2 and 3 end up at 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSwiped(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {

        private View moveHandle;
        private BaseHolder holder;

        MusicViewHolder(@NonNull BaseHolder baseHolder) {
            super(baseHolder.itemView);
            holder = baseHolder;
            moveHandle = baseHolder.itemView.findViewById(R.id.music_item_move);
        }
    }

    public interface OnHolderTouchListener {
        void onHolderTouched(RecyclerView.ViewHolder viewHolder);
    }

}
