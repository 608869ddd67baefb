/*
 * Resolves a channel name to a PayClient. A PaymentChannel from the provider, when present, takes
 * over entirely and its clients are not cached here. Otherwise Alipay and WeChat clients are
 * created on their first request and then reused from the map.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import com.dordeno.plugin.payclient.alipay.AlipayClient;
import com.dordeno.plugin.payclient.wechat.WechatPayClient;
import com.dordeno.xiaoying.vivaiap.payment.PayClient;
import com.dordeno.xiaoying.vivaiap.payment.PayClientFactory;
import com.dordeno.xiaoying.vivaiap.payment.PaymentChannel;

import java.util.HashMap;
import java.util.Map;

class PayChannelProvider extends PayClientFactory {
    /**
     * Keyed by channel name; it only holds clients created by this class.
     */
    private Map<String, PayClient> channels = new HashMap<>();

    @Override
    public PayClient getPayClient(String channel) {
        PaymentChannel provider = DomeIapService.getIapContext().getPaymentChannel();
        if (provider != null) {
            return provider.getPayClient(channel);
        }
        PayClient cache = channels.get(channel);
        if (cache != null) return cache;
        if ("pay_channel_alipay".equals(channel)) {
            cache = new AlipayClient(channel);
        } else if ("pay_channel_wechat".equals(channel)) {
            cache = new WechatPayClient(channel, DomeIapService.getIapContext().getLocale());
        }
        if (cache != null)
            channels.put(channel, cache);
        // An unknown channel name returns null and is not cached, so every later request for it
        // goes through the checks again.
        return cache;
    }
}
