package com.dordeno.vivacut.editor.widget;

import android.view.View;

/**
 * Forwards taps on the close button to UpgradeDialog.onCloseClick.
 */
class UpgradeCloseClickListener implements View.OnClickListener {

    private final UpgradeDialog dialog;

    public UpgradeCloseClickListener(UpgradeDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onCloseClick(v);
    }
}
