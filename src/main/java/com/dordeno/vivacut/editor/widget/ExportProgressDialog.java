/*
 * A full-screen, centered progress dialog. setProgress only moves the bar forward and updates the
 * percent text. The dialog cannot be canceled until the first positive progress arrives; after
 * that, the cancel button or the back key cancels it.
 */
package com.dordeno.vivacut.editor.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.click.ClickUtils;
import com.dordeno.vivacut.editor.R;

public class ExportProgressDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView progressText;
    private ImageButton cancelButton;
    private TextView titleText;

    public ExportProgressDialog(Context context) {
        super(context, R.style.custom_dialog_zoom_theme);
        setContentView(R.layout.editor_reverse_dialog_layout);
        init();
    }

    /**
     * Looks up the title view on each call; it is the same view that init stores in titleText.
     */
    public void setTitle(String title) {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);
    }

    private void init() {
        // 全屏居中显示，去除窗口默认的padding
        Window dlgWindow = getWindow();
        View view = dlgWindow.getDecorView();
        view.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams wlp = dlgWindow.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // new ColorDrawable() has color 0, so the window background is transparent and only the
        // layout draws.
        dlgWindow.setBackgroundDrawable(new ColorDrawable());
        onWindowAttributesChanged(wlp);

        progressBar = findViewById(R.id.progressBar);
        cancelButton = findViewById(R.id.btn_cancel);
        progressText = findViewById(R.id.tv_progress);
        titleText = findViewById(R.id.title);
        progressBar.setProgress(0);
        // The back key cannot cancel yet; setProgress turns this on once progress goes above 0.
        setCancelable(false);
        ClickUtils.setOnClickListener(new ProgressCancelClickWrapper(this), cancelButton);
    }

    /**
     * 取消按钮的点击事件
     */
    final void onCancelClick(View v) {
        // cancel() runs any OnCancelListener set by the caller and then dismisses the dialog.
        cancel();
    }

    public void setProgress(int progress) {
        // Progress never goes back: 40 followed by 30 leaves the bar at 40, and repeating 40
        // changes nothing.
        if (progress <= progressBar.getProgress()) {
            return;
        }
        if (progress > 0) {
            cancelButton.setEnabled(true);
            setCancelable(true);
        }
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }
}
