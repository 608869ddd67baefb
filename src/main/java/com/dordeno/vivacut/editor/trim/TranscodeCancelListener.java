/*
 * Forwards ViewClickHelper clicks on the dialog's cancel button to TranscodeDialog.onCancelClick,
 * casting the clicked object to View.
 */
package com.dordeno.vivacut.editor.trim;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;

class TranscodeCancelListener implements ViewClickHelper.ClickCallback {
    private final TranscodeDialog dialog;

    public TranscodeCancelListener(TranscodeDialog transcodeDialog) {
        this.dialog = transcodeDialog;
    }

    @Override
    public void onClick(Object o) {
        dialog.onCancelClick((View)o);
    }
}
