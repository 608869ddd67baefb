/*
 * The ignore button's click listener. It passes the view to UpgradeDialog.onIgnoreClick, which
 * records the version as ignored and dismisses.
 */
package com.dordeno.vivacut.editor.widget;

import android.view.View;

class UpgradeIgnoreClickListener implements View.OnClickListener {

    private final UpgradeDialog dialog;

    public UpgradeIgnoreClickListener(UpgradeDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onIgnoreClick(v);
    }
}
