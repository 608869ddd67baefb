/*
 * Loads product details for the product cache. It queries the server for SKUs of type 3 with
 * China's language and country, maps the response through ResponseMapper, and reports the outcome
 * and the list to the cache callback. A transport error is reported as a failure with a null list.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.mobile.platform.iap.model.SkuDetailQueryResp;
import com.dordeno.mobile.platform.iap.model.SkuDetailsQuery;
import com.dordeno.xiaoying.vivaiap.coffer.CofferCallback;
import com.dordeno.xiaoying.vivaiap.coffer.CofferLoader;
import com.dordeno.xiaoying.vivaiap.coffer.CofferResult;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

class SkuDetailQueryLoader implements CofferLoader<ProductDetail> {
    @Override
    public void load(final CofferCallback<ProductDetail> emitter) {
        final SkuDetailsQuery query = new SkuDetailsQuery();
        query.skuType = 3;
        query.language = Locale.CHINA.getLanguage();
        query.countryCode = Locale.CHINA.getCountry();
        // onSubscribe ignores the Disposable, so nothing here can cancel the request.
        IapApiProxy.querySkuDetails(query).subscribe(new SingleObserver<SkuDetailQueryResp>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(SkuDetailQueryResp resp) {
                List<ProductDetail> list = ResponseMapper.toSkuDetails(resp);
                // The server's success flag, code and message are passed on unchanged, so a
                // response marked as failed still delivers its mapped list.
                emitter.onLoaded(new CofferResult(resp.success, resp.code, resp.message), list);
            }

            @Override
            public void onError(Throwable e) {
                emitter.onLoaded(new CofferResult(false, e.getMessage()),null);
            }
        });
    }
}
