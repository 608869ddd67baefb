/*
 * A focusable popup that shows the draft rename hint layout. Tapping anywhere on that layout
 * dismisses the popup and then runs the optional ClickCallback.
 */
package com.dordeno.vivacut.editor.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dordeno.vivacut.editor.R;

/**
 * 草稿名称修改提示popup
 */

public class DraftRenamePopup extends PopupWindow {
    private ClickCallback clickListener;

    private boolean dimBackground = false;
    private Window window;

    public DraftRenamePopup(Activity activity) {
        setFocusable(true);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with a null parent, so the root's layout params are not applied and the popup
        // wraps its content instead.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.editor_draft_rename_view_item, null);
        setContentView(contentView);
        // The whole content view is the tap target, and DraftRenamePopupClickListener routes the
        // tap to onContentClick.
        contentView.setOnClickListener(new DraftRenamePopupClickListener(this));

        if (dimBackground) {
            window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 0.9f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(params);
        }
    }

    /**
     * Dismisses before calling back, so the callback runs with the popup already closed. With no
     * listener set, a tap only dismisses.
     */
    final void onContentClick(View view) {
        dismiss();
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dimBackground && window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 1.0f;
            window.setAttributes(params);
        }
    }

    public interface ClickCallback {
        void onClick();
    }

    /**
     * Can be set or replaced at any time before the tap, and null makes a tap only dismiss.
     */
    public void setClickListener(ClickCallback clickListener) {
        this.clickListener = clickListener;
    }
}
