/*
 * A lazily created singleton that passes IAP queries and actions to ProService. It turns
 * ProService's PurchaseItem and ProductDetail objects into ProductInfo and SkuDetail objects.
 * refresh, restore and restoreProInfo all end in ProService.restoreProInfo. IapRouterServiceImpl
 * reaches it through getInstance for payments and for the mX product list.
 */
package com.dordeno.vivacut.iap;

import android.app.Activity;
import android.content.Context;

import io.reactivex.Single;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.vivacut.router.kiwi.LDPProtect;
import com.dordeno.xiaoying.vivaiap.payment.PaymentCallback;

import java.util.ArrayList;
import java.util.List;

@LDPProtect
public class IapService {

    /**
     * The holder class is initialized on the first call, and JVM class initialization makes that
     * creation happen once across threads.
     */
    public static IapService getInstance() {
        return SingletonHolder.instance;
    }

    private IapService() {
    }

    private static class SingletonHolder {
        private static IapService instance = new IapService();
    }

    public void refresh() {
        ProService.getInstance().restoreProInfo();
    }

    /**
     * True once ServiceHolder holds a service.
     */
    private boolean isReady() {
        return ServiceHolder.getService() != null;
    }

    public void restore(Activity activity, IapResultCallback listener) {
        ProService.getInstance().restoreProInfo();
    }

    public void pay(Context context, String channel, String productId, PaymentCallback listener) {
        ProService.getInstance().pay(context, channel, productId, listener);
    }

    /**
     * Each PurchaseItem becomes a ProductInfo built from its id, validity and type. If ProService
     * has no goods list, the result is an empty list.
     */
    public List<ProductInfo> getProducts() {
        List<ProductInfo> products = new ArrayList<>();
        List<PurchaseItem> goods = ProService.getInstance().getAllGoods();
        if (goods != null) {
            for (PurchaseItem item : goods) {
                products.add(new ProductInfo(item.getId(), item.isValid(), item.getType()));
            }
        }
        return products;
    }

    public boolean isSkuAvailable(String skuId) {
        return ProService.getInstance().isSkuAvailable(skuId);
    }

    public int getFreeTrialDays() {
        return ProService.getInstance().getFreeTrialDays();
    }

    public String getProSign() {
        return ProService.getInstance().getProSign();
    }

    public boolean isProUser() {
        return ProService.getInstance().isProUser();
    }

    /**
     * Returns null when ProService has no detail for the SKU. The price is taken from the detail's
     * subtitle and the subscription period from its price text.
     */
    public SkuDetail getSkuDetail(String skuId) {
        ProductDetail detail = ProService.getInstance().getSkuDetail(skuId);
        if (detail == null) {
            return null;
        }
        SkuDetail skuDetail = new SkuDetail(skuId);
        skuDetail.setSkuId(skuId);
        skuDetail.setPrice(detail.getSubtitle());
        skuDetail.setPriceMicros(detail.getPriceMicros());
        skuDetail.setDescription(detail.getDescription());
        skuDetail.setSubscriptionPeriod(detail.getPriceText());
        return skuDetail;
    }

    /**
     * Null when ProService has no VIP goods entry for the SKU.
     */
    public ProductInfo getProductInfo(String skuId) {
        PurchaseItem item = ProService.getInstance().getVipGoods(skuId);
        return item == null ? null : new ProductInfo(item.getId(), item.isValid(), item.getType());
    }

    public ProductInfo getPurchaseInfo(String skuId) {
        return getProductInfo(skuId);
    }

    /**
     * Answers through the same availability check as isSkuAvailable.
     */
    public boolean isPurchased(String skuId) {
        return ProService.getInstance().isSkuAvailable(skuId);
    }

    /**
     * The same subtitle that getSkuDetail stores as the price, or null when there is no detail.
     */
    public String getPriceText(String skuId) {
        ProductDetail detail = ProService.getInstance().getSkuDetail(skuId);
        return detail == null ? null : detail.getSubtitle();
    }

    public Single<BaseResponse> queryOrder(final String productId) {
        return ProService.getInstance().queryOrder(productId);
    }

    /**
     * showAutoTriggerDialog looks this method up by name and expects public native modifiers. If
     * it is renamed or changed, that check stops matching. Its library (IapProtect) is absent, so it
     * is answered in Java and that check no longer matches.
     */
    public List<ProductInfo> mX() {
        // Returns the same list as getProducts, which showAutoTriggerDialog scans for a valid
        // product.
        return getProducts();
    }

    public void restoreProInfo() {
        ProService.getInstance().restoreProInfo();
    }
}
