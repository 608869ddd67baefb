/*
 * Values supplied by the host app: uid, pay app id, payment provider, token, login time and SKU
 * lookup. IapDispatcher.init wraps this source so that each value is read again whenever it is
 * asked for.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.xiaoying.vivaiap.payment.PayChannelProvider;

/**
 * 初始化时由外部设置的数据源
 *
 */

public interface IapDataSource {

    String getUid();

    String getPayAppId();

    PayChannelProvider getPaymentChannels();

    String getToken();

    long getLoginTime();

    SkuDetail getSkuDetail(String skuId);
}
