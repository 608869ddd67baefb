package com.dordeno.xiaoying.vivaiap.warehouse;

import com.dordeno.xiaoying.vivaiap.base.entity.IapItem;

/**
 * Told when a query of goods or purchases starts and ends, and when an item changes.
 */
public interface Dispatcher {

    void onQueryStart();

    void onQueryEnd();

    void onItemChanged(int feedback, IapItem item);
}
