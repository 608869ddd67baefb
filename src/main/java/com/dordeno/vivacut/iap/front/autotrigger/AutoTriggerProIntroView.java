/*
 * Callbacks the auto-trigger controller uses to query its screen and to update it with attach
 * state, restore-check state, skip countdown, host activity and the purchase source label.
 */
package com.dordeno.vivacut.iap.front.autotrigger;

import android.app.Activity;

import com.dordeno.mobile.component.utils.mvp.BaseView;

public interface AutoTriggerProIntroView extends BaseView {

    public abstract boolean isAttached();

    public abstract void setRestoreChecking(boolean checking);

    public abstract void updateSkipCountdown(int seconds, boolean finished);

    public abstract Activity getHostActivity();

    public abstract String getFromSource();
}
