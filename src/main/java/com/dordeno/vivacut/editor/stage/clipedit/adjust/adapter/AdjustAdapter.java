/*
 * Shows the adjust tools as a row of RecyclerView cells, each bound from an AdjustItem in the
 * adapter's own list. setItems replaces that list and recomputes one cell width used for every
 * cell. setItemSelected and setItemValue change an item and then notify with a Boolean or Integer
 * payload, so the partial bind redraws only the selection look or the value. A tap goes through
 * AdjustItemClickListener to notifyItemClick and then to the OnItemClickListener, if one is set.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.vivacut.editor.R;

import java.util.ArrayList;
import java.util.List;

public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.AdjustViewHolder> {
    private final Context context;

    private List<AdjustItem> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * Static, so every adapter instance binds with the width last computed by any of them.
     */
    private static int itemWidth;

    public AdjustAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public AdjustViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.editor_item_tool_opaqueness, viewGroup, false);
        return new AdjustViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdjustViewHolder holder, int position) {
        AdjustItem item = getItem(position);
        if (item == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = holder.contentLayout.getLayoutParams();
        layoutParams.width = itemWidth;
        holder.contentLayout.setLayoutParams(layoutParams);
        holder.title.setText(item.titleResId);
        holder.title.setSelected(true);
        holder.degreeIndicator.setText(String.valueOf(item.value));
        if (item.vip) {
            holder.newFlag.setVisibility(View.VISIBLE);
            holder.newFlag.setImageResource(R.drawable.iap_vip_icon_user_vip_flag_enable);
        } else {
            holder.newFlag.setVisibility(View.GONE);
        }
        updateSelectionView(holder, position);
        updateValueView(holder, position);
        // The listener captures the position and item from this bind.
        ViewClickHelper.setOnClickListener(new AdjustItemClickListener(this, position, item), new View[]{holder.itemView});
    }

    void notifyItemClick(int position, AdjustItem item, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, item);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AdjustViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        for (Object obj : payloads) {
            if (obj instanceof Boolean) {
                updateSelectionView(holder, position);
            }
            if (obj instanceof Integer) {
                updateValueView(holder, position);
            }
        }
    }

    /**
     * An unchanged selection posts no rebind. The boxed Boolean payload sends the rebind to
     * updateSelectionView.
     */
    public void setItemSelected(int position, boolean select) {
        AdjustItem item = getItem(position);
        if (item == null) {
            return;
        }
        if (item.selected == select) {
            return;
        }
        item.selected = select;
        notifyItemChanged(position, select);
    }

    /**
     * Out-of-range positions are ignored. There is no equality check, so an equal value still
     * posts a rebind, and its boxed Integer payload goes to updateValueView.
     */
    public void setItemValue(int position, int value) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        AdjustItem item = getItem(position);
        if (item == null) {
            return;
        }
        item.value = value;
        notifyItemChanged(position, value);
    }

    private void updateValueView(@NonNull AdjustViewHolder holder, int position) {
        AdjustItem item = items.get(position);
        if (item == null) {
            return;
        }
        int value = item.value;
        holder.degreeIndicator.setText(String.valueOf(item.value));
        // Zero hides the number but keeps its space, and shows the icon instead; any other value
        // shows the number and removes the icon, so 25 shows "25" and no icon.
        holder.degreeIndicator.setVisibility(value == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.icon.setVisibility(value == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Selected items get the main color on number and title and the focus icon; others get the
     * normal indicator color, gray title and normal icon.
     */
    private void updateSelectionView(@NonNull AdjustViewHolder holder, int position) {
        AdjustItem item = items.get(position);
        if (item == null) {
            return;
        }
        boolean selected = item.selected;
        int colorId = selected ? R.color.main_color : R.color.editor_stage_item_normal_indicator_color;
        holder.degreeIndicator.setTextColor(ContextCompat.getColor(AppContextHolder.getAppContext(), colorId));
        holder.icon.setImageResource(selected ? item.selectedIconResId : item.normalIconResId);
        int titleColor = selected ? R.color.main_color : R.color.gray_common;
        holder.title.setTextColor(ContextCompat.getColor(AppContextHolder.getAppContext(), titleColor));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public AdjustItem getItem(int pos) {
        if ((pos > -1) && items.size() > pos) {
            return items.get(pos);
        }
        return null;
    }

    public void setItems(List<AdjustItem> list) {
        items.clear();
        items.addAll(list);
        updateItemWidth();
        notifyDataSetChanged();
    }

    /**
     * With more than five items, five and a half cells fit the screen width minus 37dp: a 1080 px
     * screen at 3 px per dp leaves 969 px, so 12 items get 969 / 5.5 = 176 px. With five or fewer,
     * the space is split evenly with integer division: 4 items get 242 px.
     */
    private void updateItemWidth() {
        int itemCount = getItemCount();
        if (itemCount > 5) {
            itemWidth = (int) ((DimenUtils.getScreenWidth() - DimenUtils.dpToPixel(37f)) / 5.5f);
        } else {
            itemWidth = (DimenUtils.getScreenWidth() - DimenUtils.dpToPixel(37f)) / itemCount;
        }
    }

    public int getItemMode(int position) {
        AdjustItem item = getItem(position);
        if (item != null) {
            return item.mode;
        }
        return -1;
    }

    /**
     * Returns the first position whose item has the given mode, or -1; in the default list CURVE's
     * id 13 is at position 1.
     */
    public int findItemPosition(int adjustType) {
        for (int i = 0; i < items.size(); i++) {
            AdjustItem item = items.get(i);
            if (item.mode == adjustType) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Returns the live list, so edits made through it skip the notify calls and the width update.
     */
    public List<AdjustItem> getItems() {
        return items;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class AdjustViewHolder extends RecyclerView.ViewHolder {
        private final TextView degreeIndicator;
        private final ViewGroup contentLayout;
        private final ImageView icon;
        private final TextView title;
        private final ImageView newFlag;

        /**
         * The icon sits in a ViewStub inflated once per holder here; a stub cannot be inflated a
         * second time.
         */
        public AdjustViewHolder(@NonNull View itemView) {
            super(itemView);

            contentLayout = itemView.findViewById(R.id.content_layout);

            degreeIndicator = itemView.findViewById(R.id.degree_indicator);
            ViewStub stub = itemView.findViewById(R.id.image_view_sub);
            icon = stub.inflate().findViewById(R.id.imageView);
            title = itemView.findViewById(R.id.title);
            newFlag = itemView.findViewById(R.id.tool_new_flag);

        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position, AdjustItem item);
    }
}
