/*
 * Forwards each click on the cancel button to ExportProgressDialog.onCancelClick. The clicked
 * object is cast to View, which throws ClassCastException if it is not one.
 */
package com.dordeno.vivacut.editor.widget;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ClickUtils;

class ProgressCancelClickWrapper implements ClickUtils.ClickAction {

    private final ExportProgressDialog dialog;

    public ProgressCancelClickWrapper(ExportProgressDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(Object v) {
        dialog.onCancelClick((View) v);
    }
}
