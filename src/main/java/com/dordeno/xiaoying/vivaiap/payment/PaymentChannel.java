package com.dordeno.xiaoying.vivaiap.payment;

/**
 * Finds the client of a pay channel key such as "pay_channel_alipay"; null when none pays there.
 */
public abstract class PaymentChannel {

    public abstract PayClient getPayClient(String channel);
}
