/*
 * Holds the board's list of media models and shows each one as a MediaBoardItemView in a
 * RecyclerView. Adds and removes notify the exact change, and each item's delete button reports
 * its current position to an ItemClickListener. As MoveSwipeListener it reorders the list during
 * drags fed by DragItemTouchCallback. getMediaMissions hands out the backing list itself, which
 * callers share.
 */
package com.dordeno.vivacut.gallery.board.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaBoardAdapter extends RecyclerView.Adapter implements DragItemTouchCallback.MoveSwipeListener {

    private Context context;
    private ItemClickListener clickListener;
    private List<MediaMissionModel> mediaMissions = new ArrayList<>();

    public MediaBoardAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public void addMediaMission(MediaMissionModel missionModel) {
        mediaMissions.add(missionModel);
        // The former last item is notified too, because ClipItemDecoration gives trailing spacing
        // only to the last item. Going from 2 to 3 items notifies a change at 1 and an insert at
        // 2.
        if (getItemCount() > 1) {
            notifyItemChanged(getItemCount() - 2);
        }
        notifyItemInserted(getItemCount() - 1);
    }

    public void removeMediaMission(int pos) {
        // Ignores stale positions such as NO_POSITION (-1), which getAdapterPosition can report
        // for a holder that has no current place.
        if (pos < 0 || pos >= mediaMissions.size()) {
            return;
        }
        mediaMissions.remove(pos);
        notifyItemRemoved(pos);
    }

    public List<MediaMissionModel> getMediaMissions() {
        return mediaMissions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        MediaBoardItemView boardItemView = new MediaBoardItemView(context);
        final ItemViewHolder holder = new ItemViewHolder(boardItemView);
        return holder;
    }

    public void bindItem(final ItemViewHolder viewHolder, int pos) {
        MediaMissionModel missionModel = mediaMissions.get(pos);
        if (null == missionModel) {
            return;
        }

        viewHolder.boardItemView.bindModel(missionModel);
        final ImageButton deleteButton = viewHolder.boardItemView.getDeleteBtn();
        if (null != deleteButton) {

            // The listener is set again on every bind because holders are recycled across items.
            ViewClickHelper.setOnClickListener(new ViewClickHelper.ClickCallback() {
                @Override
                public void onClick(Object view) {
                    onDeleteClicked(viewHolder, (View) view);
                }
            }, new View[]{deleteButton});
        }

    }

    private void onDeleteClicked(ItemViewHolder holder, View view) {
        if (clickListener != null) {
            // The position is read at click time rather than captured at bind, because drags and
            // removals shift items without rebinding them.
            clickListener.onItemClicked(holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return mediaMissions.size();
    }

    @Override
    public void onItemMoved(int previousPosition, int targetPosition) {
        // Adjacent swaps carry the item to its target and shift the items in between by one.
        // Moving 0 to 3 swaps (0,1), (1,2), (2,3), turning A B C D into B C D A.
        if (previousPosition < targetPosition) {
            // 向下拖动，item在列表中的位置（即数据）依次向下移动
            for (int i = previousPosition; i < targetPosition; i++) {
                Collections.swap(mediaMissions, i, i + 1);
            }
        } else {
            // 向上拖动，item在列表中的位置（即数据）依次向上移动
            for (int i = previousPosition; i > targetPosition; i--) {
                Collections.swap(mediaMissions, i, i - 1);
            }
        }
        notifyItemMoved(previousPosition, targetPosition);
    }

    @Override
    public void onItemSwiped(int position) {
        mediaMissions.remove(position);
        notifyItemRemoved(position);
    }

    public interface ItemClickListener {
        void onItemClicked(int pos);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        MediaBoardItemView boardItemView;

        ItemViewHolder(MediaBoardItemView boardItemView) {
            super(boardItemView);
            this.boardItemView = boardItemView;
        }
    }
}
