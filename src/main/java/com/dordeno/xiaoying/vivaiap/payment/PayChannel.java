package com.dordeno.xiaoying.vivaiap.payment;

/**
 * A way to pay (a payment provider's client).
 */
public interface PayChannel {
}
