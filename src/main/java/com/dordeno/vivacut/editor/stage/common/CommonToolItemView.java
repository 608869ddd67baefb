/*
 * Draws one tool cell: icon or number indicator, title, notice dot and a "new" flag, all taken
 * from a ToolItem. bind sets every part and stores the item. The adapter's payload updates then
 * call updateSelectedState, updateEnabledState, setIndicatorValue and setNoticeVisible to change
 * one part at a time. updateSelectedState does nothing until bind has stored an item. For most
 * modes, showing the new flag also marks it as consumed.
 */
package com.dordeno.vivacut.editor.stage.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.image.ImageLoader;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.EditorToolUtils;

public class CommonToolItemView extends LinearLayout {
    ImageView iconView;
    TextView titleView;
    RelativeLayout contentLayout;
    TextView indicatorView;
    ImageView noticePointView;
    View newFlagView;
    /**
     * Stored by bind. updateSelectedState reads resource ids and the new-flag state from it.
     */
    private ToolItem toolItem;

    public CommonToolItemView(Context context) {
        this(context, null);
    }

    public CommonToolItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonToolItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.editor_tool_item_view_layout, this, true);
        contentLayout = findViewById(R.id.content_layout);
        iconView = findViewById(R.id.icon);
        noticePointView = findViewById(R.id.common_tool_title_notice_point);
        titleView = findViewById(R.id.common_tool_title);
        newFlagView = findViewById(R.id.tool_new_flag);
        indicatorView = findViewById(R.id.indicator);
    }

    public void bind(ToolItem toolItem, int itemSize) {
        if (toolItem == null) {
            return;
        }
        // Indicator items hide the icon with INVISIBLE, so its space is kept, and show the number;
        // other items remove the indicator with GONE.
        if (toolItem.isIndicator()) {
            iconView.setVisibility(INVISIBLE);
            indicatorView.setVisibility(VISIBLE);
            indicatorView.setText(String.valueOf(toolItem.getIndicatorValue()));
        } else {
            iconView.setVisibility(View.VISIBLE);
            indicatorView.setVisibility(GONE);
        }
        // A notice resource of 0 clears the dot image.
        if (toolItem.getNoticeResId() > 0) {
            noticePointView.setImageResource(toolItem.getNoticeResId());
        } else {
            noticePointView.setImageResource(0);
        }

        // The computed width goes on the inner content layout, not on this view.
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        layoutParams.width = itemSize;
        contentLayout.setLayoutParams(layoutParams);

        // Must be set before updateSelectedState below, which returns early while toolItem is
        // null.
        this.toolItem = toolItem;
        if (iconView != null && toolItem.getIconResId() > 0) {
            iconView.setImageResource(toolItem.getIconResId());
        }

        if (titleView != null && toolItem.getTitleResId() > 0) {
            titleView.setText(toolItem.getTitleResId());
        }

        // Runs after the plain icon and title are set, so a focused item ends up with its selected
        // icon, title and colour.
        updateSelectedState(toolItem.isFocused());
        titleView.setSelected(true);

        updateEnabledState(toolItem.isEnable());

        if (newFlagView == null) {
            return;
        }

        if (toolItem.isShowNewFlag()) {

            if (contentLayout != null) {
                contentLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            }


            // Modes 50, 24, 219, 239 and 220 share one flag drawable and mode 15 uses another.
            // Every other mode gets the default flag, loaded through ImageLoader when the flag
            // view is an ImageView and set as a background otherwise.
            if (toolItem.getMode() == 50 || toolItem.getMode() == 24
                    || toolItem.getMode() == 219
                    || toolItem.getMode() == 239
                    || toolItem.getMode() == 220) {
                newFlagView.setBackground(
                        ContextCompat.getDrawable(AppContextHolder.getAppContext(), R.drawable.editor_tool_glitch_new_flag));
            } else if (toolItem.getMode() == 15) {
                newFlagView.setBackground(
                        ContextCompat.getDrawable(AppContextHolder.getAppContext(), R.drawable.iap_vip_icon_user_vip_flag_enable));
            } else {
                if (newFlagView instanceof ImageView) {
                    ImageLoader.loadImage(R.drawable.editor_tool_item_new_flag_wbep,
                            (ImageView) newFlagView);
                } else {
                    newFlagView.setBackground(
                            ContextCompat.getDrawable(AppContextHolder.getAppContext(), R.drawable.editor_tool_item_new_flag));
                }
            }
            newFlagView.setVisibility(View.VISIBLE);
            // For every mode except 15, the flag is cleared on the item and reported to
            // EditorToolUtils. A later bind of the same item hides it, while mode 15 shows it on
            // every bind.
            if (toolItem.getMode() != 15) {
                // 直接关闭该入口的 flag，并记录已展示
                toolItem.setShowNewFlag(false);
                EditorToolUtils.disableFlagByCode(toolItem.getMode());
            }
        } else {
            if (contentLayout != null) {
                contentLayout.setGravity(Gravity.CENTER);
            }

            newFlagView.setVisibility(View.GONE);
        }
    }

    /**
     * 由上层调用来处理哪些item是选中状态
     */
    public void updateSelectedState(boolean focused) {
        // Does nothing before the first bind.
        if (toolItem == null) {
            return;
        }
        // The text colour changes only when a selected colour id exists; otherwise the previous
        // colour stays.
        if (focused) {
            if (iconView != null && toolItem.getSelectedIconResId() > 0) {
                iconView.setImageResource(toolItem.getSelectedIconResId());
            }

            // A missing title view returns here, which also skips the new-flag handling at the
            // end.
            if (titleView == null) {
                return;
            }
            if (toolItem.getSelectedTitleResId() > 0) {
                titleView.setText(toolItem.getSelectedTitleResId());
            }

            if (toolItem.getSelectedColorResId() > 0) {
                titleView.setTextColor(ContextCompat.getColor(getContext(), toolItem.getSelectedColorResId()));
                if (toolItem.isIndicator()) {
                    indicatorView.setTextColor(ContextCompat.getColor(getContext(), toolItem.getSelectedColorResId()));
                }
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
            if (toolItem.isIndicator()) {
                indicatorView.setTextColor(ContextCompat.getColor(getContext(), R.color.editor_stage_item_normal_indicator_color));
            }
        }

        // Because bind clears showNewFlag after showing the flag, the first selection change after
        // bind hides the flag and re-centres the content.
        if (newFlagView != null && !toolItem.isShowNewFlag()) {
            newFlagView.setVisibility(View.GONE);
            if (contentLayout != null) {
                contentLayout.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Disabled items fade the icon and indicator to 0.1 and the title to 0.2; enabled items return
     * all three to full opacity.
     */
    public void updateEnabledState(boolean isEnable) {
        iconView.setAlpha(isEnable ? 1.0f : 0.1f);
        titleView.setAlpha(isEnable ? 1.0f : 0.2f);
        indicatorView.setAlpha(isEnable ? 1.0f : 0.1f);
    }

    /**
     * Only the text changes here; whether the indicator is visible was decided in bind.
     */
    public void setIndicatorValue(int value) {
        indicatorView.setText(String.valueOf(value));
    }

    /**
     * Only the visibility changes here; the dot image comes from bind.
     */
    public void setNoticeVisible(boolean isVisible) {
        noticePointView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public ImageView getToolIcon() {
        return iconView;
    }
}
