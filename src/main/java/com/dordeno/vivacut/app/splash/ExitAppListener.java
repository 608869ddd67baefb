/*
 * Stateless singleton for the agreement dialog's interrupt action; it calls
 * AppRouter.killAllActivity, so declining the agreement leaves the app.
 */
package com.dordeno.vivacut.app.splash;

import com.dordeno.vivacut.agreement.AgreementDialog;
import com.dordeno.vivacut.router.app.AppRouter;

/**
 * 退出 APP 的事件回调
 */
class ExitAppListener implements AgreementDialog.ClickListener {
    public static final ExitAppListener INSTANCE = new ExitAppListener();

    @Override
    public void onClick() {
        AppRouter.killAllActivity();
    }
}
