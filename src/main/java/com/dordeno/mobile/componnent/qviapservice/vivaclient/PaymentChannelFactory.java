/*
 * Builds payment channel clients by channel name for the Viva client. A provider supplied by the
 * host through the context's informer takes precedence over everything here. Without one, Alipay
 * and WeChat Pay clients are created when first asked for and kept in a map by name. The informer
 * comes from the context that VivaIapClientImpl.init stores in ContextHolder.
 */
package com.dordeno.mobile.componnent.qviapservice.vivaclient;

import com.dordeno.mobile.componnent.qviapservice.base.b.ChannelContext;
import com.dordeno.plugin.payclient.alipay.AlipayClient;
import com.dordeno.plugin.payclient.wechat.WechatPayClient;
import com.dordeno.xiaoying.vivaiap.payment.PayChannel;
import com.dordeno.xiaoying.vivaiap.payment.PayChannelProvider;

import java.util.HashMap;
import java.util.Map;

class PaymentChannelFactory extends PayChannelProvider {

    /**
     * Keyed by channel name; only clients that were built successfully are stored.
     */
    private Map<String, PayChannel> channelCache = new HashMap<>();

    @Override
    public PayChannel createChannel(String payChannel) {
        // The informer is read again on every call, so a provider the host sets later is picked
        // up.
        ChannelContext.Informer informer = ContextHolder.getContext().getInformer();
        PayChannelProvider payment = informer == null ? null : informer.getPayment();
        if (payment != null) {
            // Channels from the host provider are returned without being cached here.
            return payment.createChannel(payChannel);
        }
        PayChannel channel = channelCache.get(payChannel);
        if (channel != null) {
            return channel;
        }
        try {
            // Only these two names produce a client. Any other name, or an exception from a
            // constructor, leaves channel null, and null is returned without being cached.
            if ("pay_channel_alipay".equals(payChannel)) {
                channel = new AlipayClient(payChannel);
            } else if ("pay_channel_wechat".equals(payChannel)) {
                // WeChat Pay needs an app id, taken from the informer's getPayChannel, which
                // IapDispatcher maps to the data source's pay app id; with no informer it is null.
                String payAppId = informer != null ? informer.getPayChannel() : null;
                channel = new WechatPayClient(payChannel, payAppId);
            }
        } catch (Exception e) {
            // The error is only printed, and the caller receives a null channel.
            e.printStackTrace();
        }
        if (channel != null) {
            channelCache.put(payChannel, channel);
        }
        return channel;
    }

}
