package com.dordeno.xiaoying.vivaiap.payment;

/**
 * The listener a payment request is made with.
 */
public interface PayRequest extends PayListener {
}
