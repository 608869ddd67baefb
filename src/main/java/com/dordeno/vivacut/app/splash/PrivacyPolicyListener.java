/*
 * Registered as the agreement dialog's privacy listener; on click it asks the splash activity to
 * open the user-agreement page in an H5 dialog.
 */
package com.dordeno.vivacut.app.splash;

import com.dordeno.vivacut.agreement.AgreementDialog;

/**
 * 隐私政策按钮被点击的事件回调
 */
class PrivacyPolicyListener implements AgreementDialog.ClickListener {
    private final SplashActivity activity;

    public PrivacyPolicyListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        this.activity.showUserAgreement();
    }
}
