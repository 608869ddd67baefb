/*
 * Fetches SKU details from the purchase API and reports them through the fetch callback. The query
 * is fixed to SKU type 3 and to the China locale's language and country, and ResponseConverter
 * turns the response into SkuDetail objects. The callback receives either the server's success
 * flag, code and message with that list, or a failure result with a null list.
 */
package com.dordeno.mobile.componnent.qviapservice.vivaclient;

import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.mobile.platform.iap.model.SkuDetailQueryResp;
import com.dordeno.mobile.platform.iap.model.SkuDetailsQuery;
import com.dordeno.xiaoying.vivaiap.coffer.DataFetcher;
import com.dordeno.xiaoying.vivaiap.coffer.FetchCallback;
import com.dordeno.xiaoying.vivaiap.coffer.FetchResult;

import java.util.List;
import java.util.Locale;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

class SkuQueryTask implements DataFetcher<SkuDetail> {

    @Override
    public void fetch(FetchCallback<SkuDetail> callback) {
        // The locale is fixed rather than taken from the device, so the language is always "zh"
        // and the country "CN".
        Locale locale = Locale.CHINA;

        SkuDetailsQuery query = new SkuDetailsQuery();
        query.skuType = 3;
        query.language = locale.getLanguage();
        query.countryCode = locale.getCountry();
        // The raw SingleObserver receives an untyped Object, hence the cast in onSuccess. The
        // Disposable is ignored, so the request cannot be cancelled from here.
        IapApiProxy.querySkuDetails(query).subscribe(new SingleObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(Object o) {
                onResponse((SkuDetailQueryResp) o);
            }

            // A helper, not an override: the list is converted and passed on even when
            // response.success is false.
            public void onResponse(SkuDetailQueryResp response) {
                List<SkuDetail> productList = ResponseConverter.convert(response);
                callback.onResult(new FetchResult(response.success, response.code, response.message), productList);
            }

            @Override
            public void onError(Throwable e) {
                // Errors become a failed result carrying the exception's message and no list.
                callback.onResult(new FetchResult(false, e.getMessage()), null);
            }
        });
    }
}
