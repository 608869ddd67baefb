package com.dordeno.mobile.platform.iap.model;

/**
 * One product a page offers.
 */
public class VipGoodsConfig {
    public String goodsId;
}
