package com.dordeno.vivacut.iap.home.model;

/**
 * One product row of the pro home: its id, the price text, and the optional total and discount
 * texts (null when not shown).
 */
public class ProHomeSkuEntity {

    public final String skuId;
    public CharSequence price;
    public String total;
    public String discount;

    public ProHomeSkuEntity(String skuId) {
        this.skuId = skuId;
    }
}
