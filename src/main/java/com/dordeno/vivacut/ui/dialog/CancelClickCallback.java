/*
 * Forwards a cancel click from ViewClickHelper to the dialog, casting the click data to the
 * clicked View.
 */
package com.dordeno.vivacut.ui.dialog;

import android.view.View;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;

class CancelClickCallback implements ViewClickHelper.ClickCallback {
    private final ConfirmDialog dialog;

    public CancelClickCallback(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(Object data) {
        dialog.onCancelClick((View) data);
    }
}
