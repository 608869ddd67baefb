package com.dordeno.mobile.platform.iap.model;

/**
 * An order of a product on a pay channel, for the user of the token.
 */
public class ChargeReq {
    public String channel;
    public String countryCode;
    public String token;
    public String skuId;
    public String couponCode;
    public String extend;
}
