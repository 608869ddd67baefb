package com.dordeno.xiaoying.vivaiap.warehouse;

import com.dordeno.xiaoying.vivaiap.base.entity.BaseEntity;

/**
 * An appraiser that looks through a warehouse of items.
 */
public interface Inspector<T extends BaseEntity> extends Appraiser<T> {

    boolean inspect(Warehouse<T> warehouse, String skuId);

    /**
     * Only a warehouse can be inspected; any other inventory holds nothing valid.
     */
    @Override
    @SuppressWarnings("unchecked")
    default boolean appraise(Inventory<T> inventory, String skuId) {
        return inventory instanceof Warehouse && inspect((Warehouse<T>) inventory, skuId);
    }
}
