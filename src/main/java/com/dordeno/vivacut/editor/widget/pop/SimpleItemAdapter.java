/*
 * RecyclerView adapter behind ItemPopupWindow that shows each PopupItem as a row with text and an
 * icon. Binding fills the row, registers an ItemClickHandler for its item and position, and widens
 * the row to match its parent after layout. A click comes back through onItemClick, which asks the
 * selection callback and dismisses the popup only when the callback returns true.
 */
package com.dordeno.vivacut.editor.widget.pop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.vivacut.editor.R;

import java.util.List;

/**
 * 列表的数据适配器
 *
 */
public class SimpleItemAdapter extends RecyclerView.Adapter {

    private ItemSelectionCallback<PopupItem> clickCallback;
    private PopupWindow popupWindow;
    private List<PopupItem> mData;


    /**
     * Keeps the list as given; a null list shows no rows.
     */
    public SimpleItemAdapter(List<PopupItem> data, ItemSelectionCallback<PopupItem> item, PopupWindow popupWindow) {
        mData = data;
        this.clickCallback = item;
        this.popupWindow = popupWindow;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        // Inflated with a null parent, so the root's XML layout params aren't applied;
        // bindViewHolder sets the width later.
        View itemView = inflater.inflate(R.layout.editor_adapter_item_pop, null);

        return new ItemViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((ItemViewHolder) viewHolder, i);
    }

    public void bindViewHolder(final ItemViewHolder holder, final int position) {
        PopupItem item = mData.get(position);
        // Null entries are skipped and leave the row's views as they were.
        if (item == null) {
            return;
        }

        holder.label.setText(item.text);
        holder.icon.setImageResource(item.icon);

        // The position is captured here, at bind time, and passed along with the item to
        // onItemClick.
        ViewClickHelper.setOnClickListener(new ItemClickHandler(this, item, position), holder.itemView);

        // Stretch the item to the width of its parent once laid out
        holder.itemView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The parent's measured width; e.g. if the list measures 300 px
                                // and the row 180 px, the row's width param becomes 300 and it is
                                // laid out again.
                                int w = ((View) holder.itemView.getParent()).getMeasuredWidth();

                                if (holder.itemView.getMeasuredWidth() != w) {
                                    ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                                    lp.width = w;
                                    holder.itemView.setLayoutParams(lp);
                                }
                                // Removed after its first call, so the width is set once per bind
                                // rather than on every layout pass.
                                holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });

    }

    final void onItemClick(PopupItem item, int position, View view) {
        // Without a callback clicks do nothing; a false return leaves the popup open.
        if (clickCallback != null && clickCallback.onItemSelected(item, popupWindow, position)) {
            popupWindow.dismiss();
        }
    }


    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView label;

        private ImageView icon;

        public ItemViewHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.text);

            icon = itemView.findViewById(R.id.icon);
        }
    }



}
