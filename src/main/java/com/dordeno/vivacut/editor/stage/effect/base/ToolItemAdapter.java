/*
 * Binds a single ToolItem to a tool row and handles its taps. A full bind draws the icon, title
 * and title colour for the item's focus state, dims disabled items, can force the row width and
 * shows a one-time new badge; a Boolean payload redraws only the focus look. Taps go through
 * ToolItemClickListener back to applyToolState, which flips the item's focus and tells the
 * ToolItemListener.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.util.EditorToolUtils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;

import java.util.List;

public class ToolItemAdapter extends RecyclerItem<ToolItem> {
    /**
     * May be null; taps then still change focus, but no one is told.
     */
    private ToolItemListener listener;

    public ToolItemAdapter(Context context, ToolItem toolItem, ToolItemListener listener) {
        super(context, toolItem);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_tool_item_view_layout;
    }

    @Override
    protected void onBind(BaseHolder holder, int position) {
        holder.findViewById(R.id.indicator).setVisibility(View.GONE);
        ImageView icon = (ImageView) holder.findViewById(R.id.icon);
        TextView title = (TextView) holder.findViewById(R.id.common_tool_title);
        final ToolItem toolItem = getData();
        applyToolAppearance(toolItem, toolItem.isFocused(), icon, title);
        // Disabled items stay visible at 20% opacity, and applyToolState ignores their taps.
        icon.setAlpha(toolItem.isEnable() ? 1f : 0.2f);
        title.setAlpha(toolItem.isEnable() ? 1f : 0.2f);
        title.setSelected(true); // 设置marquee走马灯效果开启
        final RelativeLayout contentLayout = (RelativeLayout) holder.findViewById(R.id.content_layout);

        // 调整Item宽度
        if (viewMode != 0) {
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            layoutParams.width = viewMode;
            contentLayout.setLayoutParams(layoutParams);
        }
        // The listener captures this bind's item and views, so each rebind installs a fresh one.
        ViewClickHelper.setClickListener(new ToolItemClickListener(this, toolItem, icon, title), contentLayout);
        View newFlag = holder.findViewById(R.id.tool_new_flag);
        // Layouts without a new-flag view stop here and skip the badge logic.
        if (newFlag == null) {
            return;
        }
        // The badge is shown once: the item's flag is cleared here, so the next bind of this item
        // hides the badge and centres the content; the mode is also passed to
        // EditorToolUtils.disableFlagByCode.
        if (toolItem.isShowNewFlag()) {
            contentLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            // 模式 219 使用 glitch 专用的 new 标记
            if (toolItem.getMode() == 219) {
                newFlag.setBackground(ContextCompat.getDrawable(AppContextHolder.getIns(), R.drawable.editor_tool_glitch_new_flag));
            } else {
                newFlag.setBackground(ContextCompat.getDrawable(AppContextHolder.getIns(), R.drawable.editor_tool_item_new_flag));
            }
            newFlag.setVisibility(View.VISIBLE);
            toolItem.setShowNewFlag(false);
            EditorToolUtils.disableFlagByCode(toolItem.getMode());
        } else {
            contentLayout.setGravity(Gravity.CENTER);
            newFlag.setVisibility(View.GONE);
        }

    }

    /**
     * A tap on a disabled item, or on one that is extra-flagged and already focused, changes
     * nothing; otherwise focus flips. Only parts with a selected resource id above 0 are redrawn,
     * then the listener gets the item with its new focus. E.g. a focused extra-flagged item stays
     * focused however often it is tapped.
     */
    private void applyToolState(ToolItem toolItem, ImageView icon, TextView title, View view) {
        boolean selected = toolItem.isExtraFlag() && toolItem.isFocused();
        if (toolItem.isEnable() && !selected) {
            toolItem.setFocus(!toolItem.isFocused());
            if (toolItem.getSelectedIconResId() > 0) {
                icon.setImageResource(toolItem.isFocused() ? toolItem.getSelectedIconResId() : toolItem.getIconResId());
            }
            if (toolItem.getSelectedTitleResId() > 0) {
                title.setText(toolItem.isFocused() ? toolItem.getSelectedTitleResId() : toolItem.getTitleResId());
            }
            if (toolItem.getSelectedColorResId() > 0) {
                title.setTextColor(toolItem.isFocused() ? ContextCompat.getColor(AppContextHolder.getIns(), toolItem.getSelectedColorResId()) : ContextCompat.getColor(AppContextHolder.getIns(), R.color.gray_common));
            }
            if (listener != null) {
                listener.onToolSelected(toolItem);
            }
        }
    }

    @Override
    protected void onBindPayloads(BaseHolder holder, int position, List<Object> payloads) {
        // With no payloads the views are left as they are.
        if (CollectionUtils.isEmpty(payloads)) {
            return;
        }
        ImageView icon = (ImageView) holder.findViewById(R.id.icon);
        TextView title = (TextView) holder.findViewById(R.id.common_tool_title);
        final ToolItem toolItem = getData();
        for (Object payload : payloads) {
            // Each Boolean payload is the focus state to draw; the item's own focus is not
            // changed, and other payload types are ignored.
            if (payload instanceof Boolean) {
                boolean focused = (boolean) payload;
                applyToolAppearance(toolItem, focused, icon, title);
            }
        }
    }

    /**
     * Selected resources are used only when focused is true and their id is above 0; otherwise the
     * normal icon and title and the gray_common colour are drawn, so an unfocused bind always
     * resets the look.
     */
    private void applyToolAppearance(ToolItem toolItem, boolean focused, ImageView icon, TextView title) {
        if (focused && toolItem.getSelectedIconResId() > 0) {
            icon.setImageResource(toolItem.getSelectedIconResId());
        } else {
            icon.setImageResource(toolItem.getIconResId());
        }
        if (focused && toolItem.getSelectedTitleResId() > 0) {
            title.setText(toolItem.getSelectedTitleResId());
        } else {
            title.setText(toolItem.getTitleResId());
        }
        if (focused && toolItem.getSelectedColorResId() > 0) {
            title.setTextColor(ContextCompat.getColor(AppContextHolder.getIns(), toolItem.getSelectedColorResId()));
        } else {
            title.setTextColor(ContextCompat.getColor(AppContextHolder.getIns(), R.color.gray_common));
        }
    }

    /**
     * Static entry so ToolItemClickListener can reach the private applyToolState.
     */
    static void applyToolState(ToolItemAdapter adapter, ToolItem toolItem, ImageView icon, TextView title, View view) {
        adapter.applyToolState(toolItem, icon, title, view);
    }
}
