/*
 * Pro-status listener that discards the result it is given.
 */
package com.dordeno.vivacut.app.setting

import com.dordeno.vivacut.router.iap.IapRouter

internal object PurchaseCallbackNoOp : IapRouter.ProStatusListener {
    override fun onResult(isPro: Boolean) {
        // no-op
    }
}
