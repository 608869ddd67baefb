/*
 * Owned-purchase model carrying a validity flag fixed at construction, a product type and an
 * expiry value that can be set later.
 */
package com.dordeno.mobile.componnent.qviapservice.base.model;

import com.dordeno.xiaoying.vivaiap.base.entity.IapItem;

public class PurchaseItem extends IapItem {

    /**
     * Final, so validity cannot change after the item is created; ValidityAppraiser and
     * hasActiveVip read it.
     */
    private final boolean valid;
    private ProductType type;
    private long expiry;

    public PurchaseItem(String id, boolean valid, ProductType type) {
        super(id);
        this.valid = valid;
        this.type = type;
    }

    public boolean isValid() {
        return valid;
    }

    public ProductType getType() {
        return type;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }
}
