/*
 * A dialog asking the user to upgrade to versionName. Its views are built in onCreate, so the
 * optional content must be set before the dialog is first shown. Ignore stores the version in
 * EditorPreferences and dismisses, Close only dismisses, and Update dismisses and then calls the
 * UpgradeCallback. With forceUpdate, the ignore and close buttons are hidden, which leaves Update
 * as the only button.
 */
package com.dordeno.vivacut.editor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.util.EditorUtils;

public class UpgradeDialog extends Dialog {

    public interface UpgradeCallback {
        void update();
    }

    private String versionName;
    private boolean forceUpdate;
    private UpgradeCallback listener;
    private String content;
    private Context mContext;

    /**
     * Stores the arguments only; no view exists until onCreate runs on first show.
     */
    public UpgradeDialog(Context context, String versionName, boolean forceUpdate) {
        super(context, R.style.editor_style_choose_dialog);
        this.mContext = context;
        this.versionName = versionName;
        this.forceUpdate = forceUpdate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View dlgView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_upgrade_view, null);
        setContentView(dlgView);

        // The back key and outside taps are ignored, so the dialog closes through its buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView tvIgnore = dlgView.findViewById(R.id.tv_upgrade_ignore);
        TextView tvNow = dlgView.findViewById(R.id.tv_upgrade_now);
        TextView tvContent = dlgView.findViewById(R.id.tv_upgrade_content);
        ImageView tvClose = dlgView.findViewById(R.id.iv_upgrade_close);

        if (forceUpdate) {
            tvIgnore.setVisibility(View.GONE);
            tvClose.setVisibility(View.GONE);
        }

        // Empty or null content keeps the text already in the layout.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

        tvIgnore.setOnClickListener(new UpgradeIgnoreClickListener(this));
        tvNow.setOnClickListener(new UpgradeNowClickListener(this));
        tvClose.setOnClickListener(new UpgradeCloseClickListener(this));

    }

    /**
     * 忽略按钮
     */
    final void onIgnoreClick(View view) {
        EditorPreferences.getInstance().setString("upgrade_Ignore_current", versionName);
        dismiss();
    }

    /**
     * 立即更新按钮
     */
    final void onUpdateClick(View view) {
        dismiss();
        // The dialog is dismissed even when the callback is skipped. With no listener, or when
        // EditorUtils.isRapidClick() reports a rapid click, the click only closes the dialog.
        if (listener != null && !EditorUtils.isRapidClick()) {
            listener.update();
        }
    }

    /**
     * 关闭按钮
     */
    final void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Read only in onCreate, so setting it after the dialog was shown does not change the
     * displayed text.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setCallback(UpgradeCallback listener) {
        this.listener = listener;
    }
}
