/*
 * Runs as a payment checker. isAvailable returns true exactly when no user is logged in, and in
 * that case it also starts the login flow. The key "Domestic_user_login" identifies the checker.
 */
package com.dordeno.vivacut.iap.domestic;

import android.content.Context;

import com.dordeno.mobile.componnent.qviapservice.base.service.PaymentChecker;
import com.dordeno.vivacut.router.user.UserRouter;

/**
 * 登录检查器：在支付之前，判断用户是否已经登录，若未登录，拦截支付请求并触发登录流程
 */
class LoginInterceptor implements PaymentChecker {

    @Override
    public boolean isAvailable(Context context) {
        boolean loginInterceptor = !UserRouter.hasLogin();
        if (loginInterceptor) {
            UserRouter.startLogin(true);
        }
        return loginInterceptor;
    }

    @Override
    public String getKey() {
        return "Domestic_user_login";
    }
}
