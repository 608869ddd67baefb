/*
 * Routes clicks on the dialog's backdrop views to ColorEditorDialog.onCancelClicked, passing the
 * clicked View from the callback parameter.
 */
package com.dordeno.vivacut.ui.color;

import android.view.View;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;

class DismissClickListener implements ViewClickHelper.ClickCallback {
    private final ColorEditorDialog dialog;

    public DismissClickListener(ColorEditorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(Object param) {
        dialog.onCancelClicked((View) param);
    }
}
