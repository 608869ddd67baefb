package com.dordeno.vivacut.app.setting

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Cancel button callback of the first deactivate confirm dialog (does nothing)
 */
internal object EmptyDialogCallback : MaterialDialog.SingleButtonCallback {
    /**
     * Cancel on the first confirm dialog runs no further step.
     */
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        // Empty
    }
}
