/*
 * Supplies BasePayService with the domestic implementations. VipQueryLoader fills the purchase
 * cache, SkuDetailQueryLoader fills the product cache, PayChannelProvider picks Alipay or WeChat
 * clients, and DomesticPayment runs the payment pipeline. Each factory method returns a new object
 * per call; when and how often they are called is up to BasePayService.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.mobile.componnent.qviapservice.base.service.BasePayService;
import com.dordeno.mobile.componnent.qviapservice.base.service.PaymentPipeline;
import com.dordeno.xiaoying.vivaiap.coffer.CofferLoader;
import com.dordeno.xiaoying.vivaiap.payment.PayClientFactory;

public class DomesticIapProvider extends BasePayService {
    @Override
    protected CofferLoader<PurchaseItem> createPurchaseCache() {
        return new VipQueryLoader();
    }

    @Override
    protected CofferLoader<ProductDetail> createProductCache() {
        return new SkuDetailQueryLoader();
    }

    @Override
    protected PayClientFactory createPaymentChannel() {
        return new PayChannelProvider();
    }

    @Override
    protected PaymentPipeline createPipeline() {
        return new DomesticPayment();
    }
}
