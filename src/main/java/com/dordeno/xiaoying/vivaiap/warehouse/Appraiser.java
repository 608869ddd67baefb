package com.dordeno.xiaoying.vivaiap.warehouse;

/**
 * Decides from the owned items whether a product's privilege is held.
 */
public interface Appraiser<T> {

    boolean appraise(Inventory<T> inventory, String skuId);
}
