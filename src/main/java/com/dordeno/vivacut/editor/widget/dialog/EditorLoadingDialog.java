package com.dordeno.vivacut.editor.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * The spinner shown over the editor while it prepares an export.
 */
public class EditorLoadingDialog extends Dialog {
    public EditorLoadingDialog(Activity activity) {
        super(activity);
        setContentView(new ProgressBar(activity));
    }
}
