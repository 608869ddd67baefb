/*
 * Draws a simpler tool cell with only an icon and title, bound from a ToolItem. It also gives
 * press feedback: while a finger is down it shows the selected icon and colour, and on release it
 * restores the normal ones. bind must run first, because both selection updates and touch handling
 * read the stored item. Unbound views and mode 44 get no press feedback.
 */
package com.dordeno.vivacut.editor.stage.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordeno.vivacut.editor.R;

public class PressToolItemView extends LinearLayout {
    ImageView iconView;
    TextView titleView;
    private ToolItem toolItem;

    public PressToolItemView(Context context) {
        this(context, null);
    }

    public PressToolItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PressToolItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.editor_transform_item_view_layout, this, true);
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
    }

    /**
     * There is no null check here, so a null item fails on the first getter call. The item is
     * stored for updateSelectedState and onTouchEvent.
     */
    public void bind(ToolItem toolItem) {
        this.toolItem = toolItem;
        updateSelectedState(toolItem.isFocused());
        updateEnabledState(toolItem.isEnable());
    }

    /**
     * 由上层调用来处理哪些item是选中状态
     */
    public void updateSelectedState(boolean focused) {
        if (toolItem == null) {
            return;
        }
        if (focused) {
            if (iconView != null && toolItem.getSelectedIconResId() > 0) {
                iconView.setImageResource(toolItem.getSelectedIconResId());
            }

            if (titleView == null) {
                return;
            }
            if (toolItem.getSelectedTitleResId() > 0) {
                titleView.setText(toolItem.getSelectedTitleResId());
            }

            if (toolItem.getSelectedColorResId() > 0) {
                titleView.setTextColor(ContextCompat.getColor(getContext(), toolItem.getSelectedColorResId()));
            }
        } else {
            if (iconView != null && toolItem.getIconResId() > 0) {
                iconView.setImageResource(toolItem.getIconResId());
            }

            if (titleView == null) {
                return;
            }
            if (toolItem.getTitleResId() > 0) {
                titleView.setText(toolItem.getTitleResId());
            }
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_common));
        }
    }

    /**
     * Only the icon dims, to 0.2; the title keeps its opacity.
     */
    public void updateEnabledState(boolean isEnable) {
        iconView.setAlpha(isEnable ? 1.0f : 0.2f);
    }

    public ImageView getToolIcon() {
        return iconView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Mode 44 and unbound views skip the icon and colour swapping but still get normal touch
        // handling.
        if (toolItem == null || toolItem.getMode() == 44) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                // The press look is applied only when both a selected icon id and a selected
                // colour id exist.
                if (iconView != null && titleView != null && toolItem.getSelectedIconResId() > 0 && toolItem.getSelectedColorResId() > 0) {
                    iconView.setImageResource(toolItem.getSelectedIconResId());
                    titleView.setTextColor(ContextCompat.getColor(getContext(), toolItem.getSelectedColorResId()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // Any other action falls through here and restores the normal look.
            default:
                // Release always writes the unselected icon and gray text, even for a focused
                // item, until updateSelectedState is called again.
                if (iconView != null && titleView != null && toolItem.getIconResId() > 0) {
                    iconView.setImageResource(toolItem.getIconResId());
                    titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_common));
                }
                break;
        }
        // Always defers to the superclass, so click and long-press handling still run.
        return super.onTouchEvent(event);
    }
}
