package com.dordeno.vivacut.editor.widget;

import android.view.View;

/**
 * Forwards taps on the update now button to UpgradeDialog.onUpdateClick.
 */
class UpgradeNowClickListener implements View.OnClickListener {

    private final UpgradeDialog dialog;

    public UpgradeNowClickListener(UpgradeDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onUpdateClick(v);
    }
}
