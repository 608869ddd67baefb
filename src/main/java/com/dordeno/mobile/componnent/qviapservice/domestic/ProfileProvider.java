/*
 * Supplies user, locale, time, payment channel and per-product details needed to set up the
 * domestic service.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.xiaoying.vivaiap.payment.PaymentChannel;

public interface ProfileProvider {

    String getUid();

    String getAccountToken();

    long getTimestamp();

    String getLocale();

    PaymentChannel getPaymentChannel();

    ProductDetail getProductDetail(String productId);
}
