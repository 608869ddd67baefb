/*
 * An ItemTouchHelper callback that lets a RecyclerView reorder items by dragging and passes each
 * step to a MoveSwipeListener, which owns the data. onMove records where a drag began and where it
 * last landed. onSelectedChanged saves the item's background and tells the SelectionListener that
 * a drag started. clearView restores the background, reports the whole drag as one from-to pair
 * and resets both positions, while getMovementFlags makes the drag directions follow the layout
 * manager.
 */
package com.dordeno.vivacut.gallery.board.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 提供 RecyclerView 的拖动和侧滑处理，需要实现 MoveSwipeListener 接口来对 Item 的数据进行处理
 *
 */
public class DragItemTouchCallback extends ItemTouchHelper.Callback {

    private MoveSwipeListener moveListener;
    private SelectionListener selectionListener;
    /**
     * Stays false unless the two-argument constructor sets it. While false, the helper won't start
     * a drag from a long press on its own.
     */
    private boolean longPressDragEnabled;

    /**
     * Color.WHITE equals -1, which onSelectedChanged and clearView treat as "not yet recorded". It
     * becomes 0 when the dragged item had no background drawable.
     */
    private int defaultBackgroundColor = Color.WHITE;
    private Drawable background;
    /**
     * Both stay NO_POSITION between drags, because clearView resets them after each one.
     */
    private int dragFromPosition = RecyclerView.NO_POSITION;
    private int dragToPosition = RecyclerView.NO_POSITION;

    public interface MoveSwipeListener {
        void onItemMoved(int previousPosition, int targetPosition);

        void onItemSwiped(int position);
    }

    public interface SelectionListener {
        void onDragStarted(View itemView, int itemPosition);

        void onDragEnded(int fromPosition, int toPosition);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    public static class SelectionListenerAdapter implements SelectionListener {

        public void onDragStarted(View itemView, int itemPosition) {

        }

        public void onDragEnded(int fromPosition, int toPosition) {

        }
    }

    public DragItemTouchCallback(MoveSwipeListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * 如果指明 useGlobalLongPressToDrag 为 true，则在 RecyclerView 的任意一个 item 上长按立即激活拖拽
     *
     * @param useGlobalLongPressToDrag 设置是否支持长按 item 拖动
     */
    public DragItemTouchCallback(MoveSwipeListener listener, boolean useGlobalLongPressToDrag) {
        this.moveListener = listener;
        this.longPressDragEnabled = useGlobalLongPressToDrag;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        // GridLayoutManager extends LinearLayoutManager, so this check must come first or grids
        // would get only one axis.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            // Horizontal linear lists drag left and right. Vertical ones and any other layout
            // manager drag up and down.
            dragFlags = recyclerView.getLayoutManager() instanceof LinearLayoutManager ? ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : ItemTouchHelper.UP | ItemTouchHelper.DOWN : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // dragFromPosition 类变量是为了保存拖动一开始的时候的位置，而非经过多次交换后的位置
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Dragging item 1 to 3 calls onMove(1,2) then onMove(2,3). dragFromPosition stays 1 and
        // dragToPosition ends at 3, so onDragEnded gets (1,3).
        if (dragFromPosition == RecyclerView.NO_POSITION) {
            dragFromPosition = from;
        }
        // 保存拖动的最后位置
        dragToPosition = to;
        moveListener.onItemMoved(from, to);
        // Returning true tells ItemTouchHelper the move was applied, so it keeps swapping as the
        // item passes further neighbours.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        moveListener.onItemSwiped(position);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            float alpha = 1 - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 记录 Item 原有的背景，拖动结束后恢复
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Only the first selection records anything. Once a drawable is saved or the color is
            // set to 0, later drags skip this block.
            if (null == background && defaultBackgroundColor == -1) {
                Drawable itemBg = viewHolder.itemView.getBackground();
                if (null == itemBg) {
                    defaultBackgroundColor = 0;
                } else {
                    background = itemBg;
                }
            }
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                if (selectionListener != null) {
                    selectionListener.onDragStarted(viewHolder.itemView, viewHolder.getAdapterPosition());
                }
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        viewHolder.itemView.setAlpha(1);

        // A saved drawable and a color of 0 exclude each other, so at most one of these restores
        // runs. With a drawable saved, the color stays -1 and is skipped.
        if (background != null) {
            viewHolder.itemView.setBackgroundDrawable(background);
        }
        if (defaultBackgroundColor != -1) {
            viewHolder.itemView.setBackgroundColor(defaultBackgroundColor);
        }
        if (selectionListener != null) {
            // Called once per gesture with the start and last positions. If the item never crossed
            // a neighbour, both are NO_POSITION.
            selectionListener.onDragEnded(dragFromPosition, dragToPosition);
        }
        // 回归默认值
        dragFromPosition = dragToPosition = RecyclerView.NO_POSITION;

    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

}
