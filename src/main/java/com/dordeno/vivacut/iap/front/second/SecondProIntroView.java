/*
 * Callbacks the intro controller uses to reach its screen: the host activity, coupon success, SKU
 * refresh and countdown progress.
 */
package com.dordeno.vivacut.iap.front.second;

import android.app.Activity;

import com.dordeno.mobile.component.utils.mvp.MvpView;

public interface SecondProIntroView extends MvpView {
    Activity getHostActivity();

    void onSubscribeSuccess();

    void refreshSkus();

    void updateProgress(int seconds, boolean finished);
}
