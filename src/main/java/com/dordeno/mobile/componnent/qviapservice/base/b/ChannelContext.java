/*
 * Init-time configuration for a client: channel id, token, timeout, and an Informer giving the
 * active pay channel, its provider and SKU lookup by id.
 */
package com.dordeno.mobile.componnent.qviapservice.base.b;

import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.xiaoying.vivaiap.payment.PayChannelProvider;

public interface ChannelContext {

    String getChannelId();

    String getToken();

    Long getTimeout();

    Informer getInformer();

    interface Informer {
        String getPayChannel();

        PayChannelProvider getPayment();

        SkuDetail findSku(String skuId);
    }
}
