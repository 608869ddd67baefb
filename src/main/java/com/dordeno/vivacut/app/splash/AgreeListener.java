/*
 * Forwards the agreement dialog's confirm click to the splash activity, which starts behaviour
 * tracking, moves on and saves acceptance.
 */
package com.dordeno.vivacut.app.splash;

import com.dordeno.vivacut.agreement.AgreementDialog;

/**
 * 同意用户协议的回调
 */
class AgreeListener implements AgreementDialog.ClickListener {
    private final SplashActivity activity;

    public AgreeListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        this.activity.onAgreementAccepted();
    }
}
