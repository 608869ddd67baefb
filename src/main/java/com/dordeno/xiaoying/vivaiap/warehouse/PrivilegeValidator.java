package com.dordeno.xiaoying.vivaiap.warehouse;

/**
 * An appraiser that reads the owned purchases by product id.
 */
public interface PrivilegeValidator<T> extends Appraiser<T> {

    boolean hasPrivilege(PurchaseContainer<T> purchases, String skuId);

    /**
     * Only a container of purchases can be read by id; any other inventory holds no privilege.
     */
    @Override
    default boolean appraise(Inventory<T> inventory, String skuId) {
        return inventory instanceof PurchaseContainer && hasPrivilege((PurchaseContainer<T>) inventory, skuId);
    }
}
