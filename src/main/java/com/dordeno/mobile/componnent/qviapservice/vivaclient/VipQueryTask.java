/*
 * Fetches the current user's VIP purchase state and reports it as ProductInfo through the fetch
 * callback. The request key is getChannelId from the context in ContextHolder, which IapDispatcher
 * fills with the data source's token. With no key it reports success with a null list and makes no
 * request. Otherwise ResponseConverter turns the response into products, and errors give a failed
 * result.
 */
package com.dordeno.mobile.componnent.qviapservice.vivaclient;

import android.text.TextUtils;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductInfo;
import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.mobile.platform.iap.model.VipQueryResp;
import com.dordeno.xiaoying.vivaiap.coffer.DataFetcher;
import com.dordeno.xiaoying.vivaiap.coffer.FetchCallback;
import com.dordeno.xiaoying.vivaiap.coffer.FetchResult;

import io.reactivex.observers.DisposableSingleObserver;

class VipQueryTask implements DataFetcher<ProductInfo> {

    @Override
    public void fetch(FetchCallback<ProductInfo> callback) {
        String token = ContextHolder.getContext().getChannelId();
        if (TextUtils.isEmpty(token)) {
            // Reported as success, not failure, so a user with no key shows an empty VIP state
            // instead of an error.
            callback.onResult(new FetchResult(true, "No userInfo."), null);//空会员信息
            return;
        }
        // The observer that subscribe returns is not kept, so this request cannot be disposed from
        // here.
        IapApiProxy.queryVipStatus(token).subscribe(new DisposableSingleObserver() {
            @Override
            public void onSuccess(Object o) {
                onResponse((VipQueryResp) o);
            }

            // A helper, not an override: the server's success flag, code and message are passed on
            // unchanged with the converted products.
            public void onResponse(VipQueryResp response) {
                callback.onResult(new FetchResult(response.success, response.code, response.message),
                        ResponseConverter.convert(response));
            }

            @Override
            public void onError(Throwable e) {
                callback.onResult(new FetchResult(false, e.getMessage()), null);
            }
        });
    }
}
