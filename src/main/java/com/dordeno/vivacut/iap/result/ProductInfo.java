/*
 * Immutable pair of a trial flag and a description text, both set once in the constructor.
 */
package com.dordeno.vivacut.iap.result;

public class ProductInfo {
    /**
     * 是否支持试用
     */
    public final boolean hasTrial;

    /**
     * 描述文本
     */
    public final String message;

    public ProductInfo(boolean hasTrial, String message) {
        this.hasTrial = hasTrial;
        this.message = message;
    }
}
