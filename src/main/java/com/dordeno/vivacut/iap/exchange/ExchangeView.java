/*
 * Callbacks that ExchangeController drives: loading around each request, and success after a 200
 * response.
 */
package com.dordeno.vivacut.iap.exchange;

import com.dordeno.mobile.component.utils.mvp.MvpView;

public interface ExchangeView extends MvpView {

    void setLoading(boolean loading);

    void onRedeemSuccess();
}
