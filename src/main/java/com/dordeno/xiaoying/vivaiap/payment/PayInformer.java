package com.dordeno.xiaoying.vivaiap.payment;

/**
 * Informed of the outcome of a purchase made through a purchase client.
 */
public interface PayInformer extends PayListener {
}
