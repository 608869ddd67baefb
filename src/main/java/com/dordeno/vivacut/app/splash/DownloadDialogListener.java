/*
 * Connects the warning dialog's positive button to WarningActivity.onDownloadClick, passing the
 * dialog and action through; that method opens this package's store listing.
 */
package com.dordeno.vivacut.app.splash;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 下载按钮的事件回调
 */
class DownloadDialogListener implements MaterialDialog.SingleButtonCallback {
    private final WarningActivity activity;

    public DownloadDialogListener(WarningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        this.activity.onDownloadClick(dialog, which);
    }
}
