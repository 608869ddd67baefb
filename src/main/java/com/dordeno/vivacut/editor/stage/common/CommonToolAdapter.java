/*
 * Shows a row of ToolItem entries in a RecyclerView, each drawn by a CommonToolItemView whose
 * width comes from the item count. submitItems replaces the list, recomputes the shared itemSize
 * and rebinds every row. The setTool* methods find the first item whose mode matches, change that
 * item, and post a ToolUpdatePayload so that the payload form of onBindViewHolder refreshes only
 * the changed property. Clicks travel from ViewClickHelper through ToolClickCallback into
 * onItemClicked and then to the registered OnToolClickListener. itemSize changes only inside
 * submitItems, so a new list must arrive through it to get correct widths.
 */
package com.dordeno.vivacut.editor.stage.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.view.ViewClickHelper;

import java.util.ArrayList;
import java.util.List;

public class CommonToolAdapter extends RecyclerView.Adapter<CommonToolAdapter.ToolViewHolder> {
    private OnToolClickListener itemClickListener;
    private Context context;
    /**
     * When true, the screen width is divided as it is; when false, 37dp is taken off the screen
     * width first.
     */
    private boolean fillWidth;//根据数量做平均化处理
    private List<ToolItem> items = new ArrayList<>();
    /**
     * Starts at 38dp and is replaced by calculateItemWidth on every submitItems call.
     */
    private int itemSize = DimenUtils.dpToPx(38f);

    public CommonToolAdapter(Context context, boolean fillWidth) {
        this.context = context;
        this.fillWidth = fillWidth;
    }

    /**
     * A null list is ignored and the current items stay; an empty list clears the row.
     */
    public void submitItems(List<ToolItem> toolItems) {
        if (toolItems != null) {
            items.clear();
            items.addAll(toolItems);
            updateItemSize();
            notifyDataSetChanged();
        }
    }

    private void updateItemSize() {
        itemSize = calculateItemWidth(getItemCount(), fillWidth);
    }

    /**
     * Example on a 1080px-wide screen with 3px per dp: 7 items with fillWidth give 1080 / 5.5 =
     * 196px; 2 items always give 56dp = 168px; 4 items without fillWidth give (1080 - 111) / 4 =
     * 242px. A size of 0 falls into the last branch, and Math.max turns the divisor into 1 so
     * there is no division by zero.
     */
    public static int calculateItemWidth(int size, boolean fillWidth) {
        int itemSize;
        if (size > 5) {
            itemSize = (int) ((fillWidth ? DimenUtils.getScreenWidth() : (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(37f))) / 5.5f);
        } else if (size == 2) {
            itemSize = DimenUtils.dpToPx(56f);
        } else {
            itemSize = fillWidth ? DimenUtils.getScreenWidth() / Math.max(size, 1) : (DimenUtils.getScreenWidth() - DimenUtils.dpToPx(37f)) / Math.max(size, 1);
        }
        return itemSize;
    }

    public void setOnToolClickListener(OnToolClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * An unknown mode gives position -1, and nothing changes. The payload carries only the focus
     * value, so applyPayloads touches only the selected look.
     */
    public void setToolFocus(int mode, boolean focused) {
        int pos = findPositionByMode(mode);
        if (pos >= 0 && pos < items.size()) {
            ToolItem toolItem = items.get(pos);
            toolItem.setFocus(focused);

            //如果是调多个属性，那么可以在build中调多个set方法就可以了
            ToolUpdatePayload payload = new ToolUpdatePayload.ToolUpdatePayloadBuilder()
                    .withFocused(focused)
                    .build();

            // Passing a payload sends RecyclerView to the three-argument onBindViewHolder instead
            // of a full rebind.
            notifyItemChanged(pos, payload);
        }
    }

    public void setToolEnabled(int mode, boolean enabled) {
        int pos = findPositionByMode(mode);
        if (pos >= 0 && pos < items.size()) {
            ToolItem toolItem = items.get(pos);
            toolItem.setEnable(enabled);

            //如果是调多个属性，那么可以在build中调多个set方法就可以了
            ToolUpdatePayload payload = new ToolUpdatePayload.ToolUpdatePayloadBuilder()
                    .withEnabled(enabled)
                    .build();
            notifyItemChanged(pos, payload);
        }
    }

    /**
     * ToolItem keeps the value only when it has a notice resource, but the payload is posted
     * either way, and applyPayloads uses it to show or hide the notice dot.
     */
    public void setToolNoticeEnabled(int mode, boolean enabled) {
        int pos = findPositionByMode(mode);
        if (pos >= 0 && pos < items.size()) {
            ToolItem toolItem = items.get(pos);
            toolItem.setNoticeEnabled(enabled);

            //如果是调多个属性，那么可以在build中调多个set方法就可以了
            ToolUpdatePayload payload = new ToolUpdatePayload.ToolUpdatePayloadBuilder()
                    .withShowNewFlag(enabled)
                    .build();
            notifyItemChanged(pos, payload);
        }
    }

    public void setToolIndicatorValue(int mode, int value) {
        int pos = findPositionByMode(mode);
        if (pos >= 0 && pos < items.size()) {
            ToolItem toolItem = items.get(pos);
            // Items that are not indicators are skipped: no value is stored and no refresh is
            // posted.
            if (toolItem.isIndicator()) {
                toolItem.setIndicatorValue(value);

                //如果是调多个属性，那么可以在build中调多个set方法就可以了
                ToolUpdatePayload payload = new ToolUpdatePayload.ToolUpdatePayloadBuilder()
                        .withIndicatorValue(value)
                        .build();
                notifyItemChanged(pos, payload);
            }
        }
    }

    /**
     * Returns the index of the first non-null item with this mode, or -1 when none matches.
     */
    public int findPositionByMode(int mode) {
        int pos = -1;
        for (int i = 0; i < items.size(); i++) {
            ToolItem item = items.get(i);
            if (item != null && item.getMode() == mode) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonToolItemView toolItemView = new CommonToolItemView(context);
        return new ToolViewHolder(toolItemView);
    }

    @Override
    public void onBindViewHolder(ToolViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind was requested.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Objects that are not ToolUpdatePayload are dropped; if none remain, applyPayloads
            // returns without touching the view.
            List<ToolUpdatePayload> newPayloads = new ArrayList<>();
            for (Object o : payloads) {
                if (o instanceof ToolUpdatePayload) {
                    newPayloads.add((ToolUpdatePayload) o);
                }
            }

            applyPayloads(holder, newPayloads);
        }
    }

    @Override
    public void onBindViewHolder(ToolViewHolder holder, int position) {
        // Reads the holder's current adapter position instead of the parameter, and stops when the
        // holder has no position (-1).
        int pos = holder.getAdapterPosition();
        if (pos < 0) return;
        ToolItem toolItem = items.get(pos);
        if (toolItem == null) {
            return;
        }
        holder.itemView.bind(toolItem, itemSize);
        // The callback keeps the position and item from this bind, so a click reports them until
        // the row is bound again.
        ViewClickHelper.setClickListener(new ToolClickCallback(this, pos, toolItem), new View[]{holder.itemView});
    }

    void onItemClicked(int position, ToolItem toolItem, View view) {
        if (itemClickListener != null) {
            itemClickListener.onToolClick(position, toolItem);
        }
    }

    /**
     * 增量刷新：合并所有 payload，每个属性取最后一个非空值后更新视图
     */
    private void applyPayloads(ToolViewHolder holder, List<ToolUpdatePayload> payloads) {
        if (payloads == null || payloads.size() == 0) {
            return;
        }

        Boolean focused = null;
        Boolean enabled = null;
        Integer indicatorValue = null;
        Boolean showNewFlag = null;

        // Later payloads override earlier ones. For example, focus true followed by focus false
        // applies false once, while an enabled value from any payload is still applied.
        for (ToolUpdatePayload payload : payloads) {
            if (payload.getFocused() != null) {
                focused = payload.getFocused();
            }

            if (payload.getEnabled() != null) {
                enabled = payload.getEnabled();
            }

            if (payload.getIndicatorValue() != null) {
                indicatorValue = payload.getIndicatorValue();
            }

            if (payload.getShowNewFlag() != null) {
                showNewFlag = payload.getShowNewFlag();
            }
        }

        if (focused != null) {
            holder.itemView.updateSelectedState(focused);
        }

        if (enabled != null) {
            holder.itemView.updateEnabledState(enabled);
        }

        if (indicatorValue != null) {
            holder.itemView.setIndicatorValue(indicatorValue);
        }

        if (showNewFlag != null) {
            holder.itemView.setNoticeVisible(showNewFlag);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Uses the same matching as findPositionByMode, but returns the item itself, or null when no
     * item matches.
     */
    public ToolItem findToolByMode(int mode) {
        for (int i = 0; i < items.size(); i++) {
            ToolItem toolItem = items.get(i);
            if (toolItem != null && toolItem.getMode() == mode) {
                return toolItem;
            }
        }
        return null;
    }

    static class ToolViewHolder extends RecyclerView.ViewHolder {
        /**
         * Typed reference to the root view, so bind code can call CommonToolItemView methods
         * without a cast.
         */
        CommonToolItemView itemView;

        ToolViewHolder(CommonToolItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
