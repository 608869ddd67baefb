/*
 * Record of one product owned by the user. It carries an id kept by BaseEntity, a validity flag
 * and type fixed at construction, and a timestamp that can be set afterwards.
 */
package com.dordeno.mobile.componnent.qviapservice.base.model;

import com.dordeno.xiaoying.vivaiap.base.entity.BaseEntity;

public class ProductInfo extends BaseEntity {

    /**
     * Set only in the constructor and has no setter, so it cannot change after creation.
     */
    private final boolean valid;
    private ProductType type;
    /**
     * Defaults to 0 until setTimestamp is called.
     */
    private long timestamp;

    public ProductInfo(String productId, boolean valid, ProductType type) {
        super(productId);
        this.valid = valid;
        this.type = type;
    }

    public boolean isValid() {
        return valid;
    }

    public ProductType getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
