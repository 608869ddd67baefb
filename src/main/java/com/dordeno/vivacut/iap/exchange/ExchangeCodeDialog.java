/*
 * Shows a fixed-layout dialog with an expiry line and two buttons, and clicking either button only
 * dismisses it. Callers set the expiry text with setExpireTime after construction.
 */
package com.dordeno.vivacut.iap.exchange;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordeno.vivacut.iap.R;

public final class ExchangeCodeDialog extends Dialog {

    private TextView expireTextView;

    public ExchangeCodeDialog(Context context) {
        super(context, R.style.exchange_dialog_style);

        ExchangeCodeDialog dialog = this;
        // The layout is inflated with a null parent, so any layout params on its root element are
        // not applied by a container.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_exchange_code_layout, null);
        dialog.setContentView(view);

        expireTextView = view.findViewById(R.id.exchange_expire_tv);
        Button exchangeBtn = view.findViewById(R.id.exchange_confirm_btn);

        ImageButton cancelBtn = view.findViewById(R.id.exchange_cancel_btn);

        // Confirm and cancel behave the same here: neither click sends a request or reports a
        // result.
        exchangeBtn.setOnClickListener(view1 -> dismiss());

        cancelBtn.setOnClickListener(view1 -> dismiss());
    }

    public final void setExpireTime(String expireTime) {
        TextView textView = expireTextView;
        if (textView != null) {
            // An empty string hides the line instead of filling the template, and a null
            // expireTime would throw here. A later non-empty call sets the text but does not make
            // a hidden line visible again.
            if (expireTime.length() == 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(getContext().getString(R.string.ve_editor_exchange_expire_time, expireTime));
            }
            textView.requestLayout();
        }
    }
}
