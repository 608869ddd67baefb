package com.dordeno.mobile.platform.iap.model;

/**
 * Asks for the goods of one type in a language and country.
 */
public class SkuDetailsQuery {
    public int skuType;
    public String language;
    public String countryCode;
}
