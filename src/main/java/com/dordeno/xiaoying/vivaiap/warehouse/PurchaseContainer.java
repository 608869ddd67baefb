package com.dordeno.xiaoying.vivaiap.warehouse;

import java.util.List;

/**
 * The owned purchases, by product id.
 */
public interface PurchaseContainer<T> extends Inventory<T> {

    List<T> getAllItems();

    List<String> getProductIds();

    T getItem(String id);
}
