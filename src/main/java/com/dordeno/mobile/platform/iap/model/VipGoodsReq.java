package com.dordeno.mobile.platform.iap.model;

/**
 * Asks which goods a page offers to a user group in a country and channel.
 */
public class VipGoodsReq {
    public String countryCode;
    public String lang;
    public int userType;
    public int position;
    public String fineChannel;

    public VipGoodsReq(String countryCode, String lang, int userType, int position) {
        this.countryCode = countryCode;
        this.lang = lang;
        this.userType = userType;
        this.position = position;
    }
}
