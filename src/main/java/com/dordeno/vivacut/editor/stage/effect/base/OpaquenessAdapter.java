/*
 * Binds one ToolItem into a recycler row that shows a title and a number. Both views are tinted by
 * the item's focus state and dimmed when the item is disabled. A full bind reads the number from
 * the listener's getToolWidth for the item's mode. A payload rebind patches the views instead: a
 * String payload replaces the text and a Boolean payload sets focus. A click toggles focus,
 * recolors the views and passes the item to the listener; the constructor resolves the colors
 * once, and onBind, the click handler and onBindPayloads all share them through updateColors.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;

import java.util.List;

public class OpaquenessAdapter extends RecyclerItem<ToolItem> {

    /**
     * onBind reads from it without a null check, so it must be set before the row is bound; only
     * the click handler guards against null.
     */
    private ToolItemListener listener;
    /**
     * mainColor tints both views when the item is focused; otherwise the title gets grayColor and
     * the number gets indicatorColor.
     */
    private final int mainColor;
    private final int grayColor;
    private final int indicatorColor;

    public OpaquenessAdapter(
            Context context,
            ToolItem data,
            ToolItemListener listener
    ) {
        super(context, data);
        this.listener = listener;
        // The colors are read from the application context, not the passed context, and resolved
        // once so that every bind and click reuses the same ints.
        mainColor = AppContextHolder.getAppContext().getResources().getColor(R.color.main_color);
        grayColor = AppContextHolder.getAppContext().getResources().getColor(R.color.gray_common);
        indicatorColor = AppContextHolder.getAppContext().getResources().getColor(R.color.editor_stage_item_normal_indicator_color);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_item_tool_opaqueness;
    }

    @Override
    protected void onBind(BaseHolder baseHolder, final int position) {
        final ToolItem item = getData();
        final TextView degreeIndicator = (TextView) baseHolder.findViewById(R.id.degree_indicator);
        int currentOpaqueness = listener.getToolWidth(item.getMode());
        // A value of exactly 1 is shown as 0, and other values are shown as given; for example, 1
        // displays "0" and 50 displays "50".
        degreeIndicator.setText(String.valueOf(currentOpaqueness == 1 ? 0 : currentOpaqueness));
        final TextView title = (TextView) baseHolder.findViewById(R.id.title);
        title.setText(item.getTitleResId());
        title.setTextColor(ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.gray_common));
        // Disabled items stay visible at 20% alpha, and the click handler ignores them.
        title.setAlpha(item.isEnable() ? 1.0f : 0.2f);
        degreeIndicator.setAlpha(item.isEnable() ? 1.0f : 0.2f);

        // This call overrides the gray title color set just above whenever the item is focused.
        updateColors(item, degreeIndicator, title);

        RelativeLayout layout = (RelativeLayout) baseHolder.findViewById(R.id.content_layout);
        // viewMode comes from RecyclerItem; a nonzero value is written as the content layout's
        // width, and 0 leaves the layout's own width.
        if (viewMode != 0) {
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.width = viewMode;
            layout.setLayoutParams(params);
        }

        baseHolder.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checkEnable = true;
                // With the extra flag set, a click on an item that is already focused is dropped,
                // so such an item cannot be unfocused by tapping; other items toggle both ways.
                if (item.isExtraFlag()) {
                    if (item.isFocused()) {
                        checkEnable = false;
                    }
                }
                if (!item.isEnable() || !checkEnable) {
                    return;
                }

                // Focus is toggled and the colors updated before the listener runs, so
                // onToolSelected sees the new state.
                item.setFocus(!item.isFocused());
                updateColors(item, degreeIndicator, title);

                if (listener != null) {
                    listener.onToolSelected(item);
                }
            }
        });
    }

    @Override
    protected void onBindPayloads(BaseHolder baseHolder, int position, List payloads) {
        // Returns on null or empty payloads without touching the views.
        if (CollectionUtils.isEmpty(payloads)) {
            return;
        }
        TextView degreeIndicator = (TextView) baseHolder.findViewById(R.id.degree_indicator);
        TextView title = (TextView) baseHolder.findViewById(R.id.title);

        // Payloads are applied in order; a String replaces the number as given, without the 1-to-0
        // mapping, a Boolean sets focus and recolors, and other types are ignored.
        for (Object payload : payloads) {
            if (payload instanceof String) {
                degreeIndicator.setText(((String) payload));
            }
            if (payload instanceof Boolean) {
                ToolItem item = getData();
                item.setFocus(((Boolean) payload).booleanValue());
                updateColors(item, degreeIndicator, title);
            }
        }
    }

    private void updateColors(ToolItem toolItem, TextView degreeIndicator, TextView title) {
        if (toolItem.isFocused()) {
            degreeIndicator.setTextColor(mainColor);
            title.setTextColor(mainColor);
        } else {
            degreeIndicator.setTextColor(indicatorColor);
            title.setTextColor(grayColor);
        }
    }
}
