package com.dordeno.vivacut.iap;

import android.app.Activity;
import android.content.Context;

import c.a.s;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.vivacut.router.kiwi.LDPProtect;
import com.dordeno.xiaoying.vivaiap.payment.PaymentCallback;

import java.util.List;

@LDPProtect
public class IapService {

    public native static IapService getInstance();

    /**
     * With a private constructor, the SingletonHolder field is the only creation shown. The JVM
     * initializes it once, on first use of that holder class.
     */
    private IapService() {
    }

    private static class SingletonHolder {
        private static IapService instance = new IapService();
    }

    public native void refresh();

    private native boolean isReady();

    public native void restore(Activity activity, IapResultCallback listener);

    public native void pay(Context context, String channel, String productId, PaymentCallback listener);

    public native List<ProductInfo> getProducts();

    public native boolean isSkuAvailable(String skuId);

    public native int getFreeTrialDays();

    public native String getProSign();

    public native boolean isProUser();

    public native SkuDetail getSkuDetail(String skuId);

    public native ProductInfo getProductInfo(String skuId);

    public native boolean isPurchased(String skuId);

    public native String getPriceText(String skuId);

    public native s<BaseResponse> queryOrder(final String productId);

    /**
     * showAutoTriggerDialog looks this method up by name and expects public native modifiers. If
     * it is renamed or changed, that check stops matching.
     */
    public native List<ProductInfo> mX();

    public native void restoreProInfo();
}
