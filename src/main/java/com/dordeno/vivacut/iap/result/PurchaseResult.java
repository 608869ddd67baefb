/*
 * Mutable holder whose only field reports whether a purchase succeeded.
 */
package com.dordeno.vivacut.iap.result;

/**
 * @desc 商品购买结果
 */
public class PurchaseResult {
    public boolean success;
}
