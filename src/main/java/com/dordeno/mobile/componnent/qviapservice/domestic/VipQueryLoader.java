/*
 * Loads VIP status for the purchase cache. When an account token exists, it queries the server and
 * reports the mapped VIP list together with the server's result. A transport error is reported as
 * a failure with a null list.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import android.text.TextUtils;

import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.mobile.platform.iap.model.VipQueryResp;
import com.dordeno.xiaoying.vivaiap.coffer.CofferCallback;
import com.dordeno.xiaoying.vivaiap.coffer.CofferLoader;
import com.dordeno.xiaoying.vivaiap.coffer.CofferResult;

import io.reactivex.observers.DisposableSingleObserver;

class VipQueryLoader implements CofferLoader<PurchaseItem> {
    @Override
    public void load(final CofferCallback<PurchaseItem> emitter) {
        final String accountToken = DomeIapService.getIapContext().getAccountToken();
        // A missing token counts as a successful load with a null list, not a failure, so no
        // request is made without a logged-in account.
        if (TextUtils.isEmpty(accountToken)) {
            emitter.onLoaded(new CofferResult(true, "No userInfo."), null);
            return;
        }
        // DisposableSingleObserver keeps its own Disposable, but this loader holds no reference to
        // the observer.
        IapApiProxy.queryVip(accountToken).subscribe(new DisposableSingleObserver<VipQueryResp>() {
            @Override
            public void onSuccess(VipQueryResp resp) {
                emitter.onLoaded(new CofferResult(resp.success, resp.code, resp.message), ResponseMapper.toVipList(resp));
            }

            @Override
            public void onError(Throwable e) {
                emitter.onLoaded(new CofferResult(false, e.getMessage()),null);
            }
        });
    }
}
