package com.dordeno.xiaoying.vivaiap.payment;

/**
 * A payment channel that creates the clients it hands out.
 */
public abstract class PayClientFactory extends PaymentChannel {
}
