/*
 * Builds and shows a contact dialog from a custom layout. A phone row forwards taps to an
 * OnTelClickListener, and a confirm text closes the dialog. Callers go through Builder, which
 * constructs the dialog and shows it at once. The constructor does all inflation and dialog
 * building, so show() only displays what is already built.
 */
package com.dordeno.vivacut.app.setting;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.vivacut.app.R;

public final class ContactUsDialog {
    private final Context context;
    private final OnTelClickListener listener;
    private MaterialDialog dialog;

    private ContactUsDialog(Context context, OnTelClickListener listener) {
        this.context = context;
        this.listener = listener;
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_contactus_layout, null, false);
        LinearLayout contentLayout = contentView.findViewById(R.id.ll_tel_layout);
        // The listener may be null, in which case tapping the phone row does nothing.
        contentLayout.setOnClickListener(view -> {
            if (listener != null) {
                listener.onTelClick();
            }
        });
        TextView positiveTv = contentView.findViewById(R.id.positive_tv);
        // Closes the dialog. The null check covers the field, which is assigned only after both
        // click listeners are attached.
        positiveTv.setOnClickListener(view -> {
            if (dialog != null) dialog.dismiss();
        });
        // Tapping outside does not close it, so the confirm text is the intended way out.
        dialog = new MaterialDialog.Builder(context)
                .customView(contentView, false)
                .canceledOnTouchOutside(false)
                .build();
    }

    public void show() {
        if (dialog != null) dialog.show();
    }

    public interface OnTelClickListener {
        void onTelClick();
    }

    public static final class Builder {

        private Context mContext;
        private OnTelClickListener copyListener;
        private String title = "";


        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setCopyListener(OnTelClickListener copyListener) {
            this.copyListener = copyListener;
            return this;
        }

        /**
         * 构建弹框
         */
        public ContactUsDialog build() {
            // Returns null without building anything when the context is not an Activity, so
            // callers must handle null. Otherwise the dialog is already shown here and callers
            // need not call show().
            if (!(mContext instanceof Activity)) return null;
            ContactUsDialog dialog = new ContactUsDialog(mContext, copyListener);
            dialog.show();
            return dialog;
        }
    }
}
