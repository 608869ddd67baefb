package com.dordeno.vivacut.app.setting

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.dordeno.mobile.component.utils.NetworkUtils
import com.dordeno.vivacut.router.device.DeviceUserRouter
import com.dordeno.vivacut.router.user.UserRouter

/**
 * Deactivate confirm listener
 * @param isUser true for user deactivate, false for device deactivate
 * @param resultCallback callback for deactivate result
 */
internal class DeactivateConfirmCallback(
    private val isUser: Boolean,
    private val resultCallback: DeactivateResultCallback
) : MaterialDialog.SingleButtonCallback {
    /**
     * When the network is unavailable, nothing happens: no deactivate request is sent and no
     * message is shown. Otherwise isUser decides between user and device deactivation, and both
     * report to the same result callback.
     */
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        if (NetworkUtils.isNetworkAvailable(true)) {
            if (isUser) {
                UserRouter.userDeactivate(resultCallback)
            } else {
                DeviceUserRouter.deviceDeactivate(resultCallback)
            }
        }
    }
}
