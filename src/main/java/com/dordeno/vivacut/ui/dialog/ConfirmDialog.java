/*
 * A non-cancelable confirmation dialog with title, message, confirm and cancel buttons, built
 * through Builder. The builder copies its values into a new dialog; onCreate, run on first show,
 * inflates the layout, sizes the window and writes those values into the views, wiring the two
 * buttons through ConfirmClickCallback and CancelClickCallback. Each button asks the
 * DialogActionListener, whose return value decides whether the dialog closes.
 */
package com.dordeno.vivacut.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.vivacut.ui.R;

public class ConfirmDialog extends Dialog {
    private String title;
    private String content;
    private String confirmText;
    private String cancelText;

    private DialogActionListener listener;

    public ConfirmDialog(Context context) {
        super(context, R.style.base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Sets the text and, when a callback is given, routes clicks through ViewClickHelper; title
     * and content pass null and stay unclickable.
     */
    private void bindText(View rootView, int id, String text, ViewClickHelper.ClickCallback<View> callback) {
        TextView textView = rootView.findViewById(id);
        textView.setText(text);
        if (callback != null) {
            ViewClickHelper.bindClick(callback, textView);
        }
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm_vertical_layout, null);
        // The back key cannot cancel it, so the buttons close it only through the listener.
        setCancelable(false);
        setContentView(contentView);
        applyWindowLayout();

        // Fields are read here at creation, so they must be set through Builder before the dialog
        // is first shown.
        bindText(contentView, R.id.title, title, null);
        bindText(contentView, R.id.content, content, null);
        bindText(contentView, R.id.confirm, confirmText, new ConfirmClickCallback(this));
        bindText(contentView, R.id.cancel, cancelText, new CancelClickCallback(this));
    }

    final void onConfirmClick(View view) {
        // Dismisses only when a listener exists and returns true; with no listener the click does
        // nothing.
        if (listener != null && listener.onConfirm(this)) {
            dismiss();
        }
    }

    final void onCancelClick(View view) {
        if (listener != null && listener.onCancel(this)) {
            dismiss();
        }
    }

    private void applyWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Fixed 280dp wide, centered, height wrapping the content.
        params.width = DensityUtils.dp(280.0F);
        window.setAttributes(params);
    }

    /**
     * Collects texts and listener; build copies them into a fresh dialog each call, so one builder
     * can make several dialogs.
     */
    public final static class Builder {

        private String title;
        private String content;
        private String confirmText;
        private String cancelText;

        private DialogActionListener listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setListener(DialogActionListener listener) {
            this.listener = listener;
            return this;
        }

        public ConfirmDialog build(Context context) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.title = title;
            dialog.confirmText = confirmText;
            dialog.content = content;
            dialog.cancelText = cancelText;
            dialog.listener = listener;
            return dialog;
        }
    }
}
