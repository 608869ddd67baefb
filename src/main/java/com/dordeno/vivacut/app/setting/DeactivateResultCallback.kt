/*
 * Handles the deactivation result: on success every activity is closed through AppRouter, and
 * failure is ignored.
 */
package com.dordeno.vivacut.app.setting

import com.dordeno.vivacut.router.app.AppRouter
import com.dordeno.vivacut.router.user.UserDeactivateCallback

/**
 * Deactivate result callback
 */
class DeactivateResultCallback : UserDeactivateCallback {
    override fun onSuccess() {
        AppRouter.killAllActivity()
    }

    override fun onFailure() {
        // Empty
    }
}
