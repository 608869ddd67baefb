/*
 * Shows transcode progress in a full-window dialog with a progress bar and a cancel button. The
 * constructor inflates the layout and init sizes the window and binds the cancel button through
 * TranscodeCancelListener. The dialog starts non-cancelable at progress 0, and the first forward
 * progress update makes it cancelable.
 */
package com.dordeno.vivacut.editor.trim;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.vivacut.editor.R;

public class TranscodeDialog extends Dialog {

    private ProgressBar progressBar;
    private ImageButton cancelButton;

    public TranscodeDialog(Context context) {
        super(context, R.style.custom_dialog_zoom_theme);
        setContentView(R.layout.editor_transcode_dialog_layout);
        init();
    }

    private void init() {
        Window window = getWindow();
        // Zero decor padding plus MATCH_PARENT width and height let the content fill the whole
        // window.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        // A ColorDrawable built with no color is transparent, so only the layout's own views show.
        window.setBackgroundDrawable(new ColorDrawable());

        // Pushes the edited attributes to the window; without this the gravity and size changes
        // would not apply.
        onWindowAttributesChanged(lp);
        progressBar = findViewById(R.id.progressBar);
        cancelButton = findViewById(R.id.btn_cancel);
        progressBar.setProgress(0);
        setCancelable(false);
        ViewClickHelper.bind(new TranscodeCancelListener(this), cancelButton);
    }

    final void onCancelClick(View v) {
        this.cancel();
    }

    public void setProgress(int pos) {
        // Progress only moves forward: with the bar at 5, setProgress(3) or setProgress(5) is
        // ignored and setProgress(8) applies.
        if (pos <= progressBar.getProgress()) {
            return;
        }

        // Reaching here means pos exceeds the current progress, which starts at 0, so the first
        // accepted update enables the cancel button and back-cancel.
        if (pos > 0) {
            cancelButton.setEnabled(true);
            setCancelable(true);
        }
        progressBar.setProgress(pos);
    }
}
