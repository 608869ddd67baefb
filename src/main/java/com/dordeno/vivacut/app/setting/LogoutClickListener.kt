package com.dordeno.vivacut.app.setting

import android.view.View
import com.dordeno.vivacut.router.user.UserRouter

/**
 * Click listener of the logout entry
 */
internal object LogoutClickListener : View.OnClickListener {
    /**
     * Starts login with false, while the dome restore entry passes true.
     */
    override fun onClick(v: View?) {
        UserRouter.startLogin(false)
    }
}
