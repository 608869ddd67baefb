package com.dordeno.vivacut.app.setting

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Cancel button callback of the final deactivate confirm dialog (does nothing)
 */
internal object CancelDialogCallback : MaterialDialog.SingleButtonCallback {
    /**
     * The final confirm dialog's cancel action runs no further step.
     */
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        // Empty
    }
}
