package com.dordeno.xiaoying.vivaiap.payment;

/**
 * Creates the pay channel of a channel key such as "pay_channel_alipay"; null when none pays there.
 */
public abstract class PayChannelProvider {

    public abstract PayChannel createChannel(String payChannel);
}
