package com.dordeno.mobile.componnent.qviapservice.base.model;

/**
 * 商品类型
 */
public enum ProductType {
    /**
     * One-time goods versus membership products; ProductInfo carries one of these.
     */
    TYPE_GOODS, //一次性商品
    TYPE_VIP    //会员商品
}
