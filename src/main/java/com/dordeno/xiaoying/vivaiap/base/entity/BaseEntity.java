package com.dordeno.xiaoying.vivaiap.base.entity;

/**
 * An entry of the purchase library, keyed by its id.
 */
public class BaseEntity {

    private final String id;

    public BaseEntity(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
