/*
 * Registered as the agreement dialog's agreement listener; on click it asks the splash activity to
 * open the privacy-policy page, chosen by app name, in an H5 dialog.
 */
package com.dordeno.vivacut.app.splash;

import com.dordeno.vivacut.agreement.AgreementDialog;

/**
 * 用户协议按钮被点击的事件回调
 */
class ServiceAgreementListener implements AgreementDialog.ClickListener {
    private final SplashActivity activity;

    public ServiceAgreementListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        this.activity.showPrivacyPolicy();
    }
}
