/*
 * Reacts to every user change. After a logout it refreshes goods, and in every case it restores
 * pro info for the new user state.
 */
package com.dordeno.vivacut.iap.domestic;

import com.dordeno.vivacut.iap.ProService;
import com.dordeno.vivacut.router.user.UserChangeObserver;
import com.dordeno.vivacut.router.user.UserRouter;

class LoginStateObserver implements UserChangeObserver {

    @Override public void onChange() {
        if (!UserRouter.hasLogin()) {
            //退出登录
            ProService.getInstance().refreshGoods();
        }
        ProService.getInstance().restoreProInfo();
    }
}
