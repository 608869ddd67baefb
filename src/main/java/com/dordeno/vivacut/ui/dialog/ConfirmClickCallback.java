/*
 * Forwards a confirm click from ViewClickHelper to the dialog, casting the click data to the
 * clicked View.
 */
package com.dordeno.vivacut.ui.dialog;

import android.view.View;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;

class ConfirmClickCallback implements ViewClickHelper.ClickCallback {
    private final ConfirmDialog dialog;

    public ConfirmClickCallback(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(Object data) {
        dialog.onConfirmClick((View) data);
    }
}
