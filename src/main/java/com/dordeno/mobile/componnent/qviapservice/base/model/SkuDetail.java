/*
 * Mutable description of one SKU that can be bought, created with an id and then filled through
 * setters. It holds the price text and micros, currency, subscription and trial periods, discount,
 * numeric type and raw JSON content. The trial helpers work from the free-trial period string, and
 * getFreeTrialDays leaves parsing that string to PeriodUtils.
 */
package com.dordeno.mobile.componnent.qviapservice.base.model;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.dordeno.mobile.componnent.qviapservice.base.util.PeriodUtils;
import com.dordeno.xiaoying.vivaiap.base.entity.BaseEntity;

public class SkuDetail extends BaseEntity {
    private long priceMicros;
    private String price;
    private String originalPrice;
    private String skuId;
    private String currencyCode;
    private String subscriptionPeriod;
    private String freeTrialPeriod;
    private double discount;
    private String introPrice;
    private String description;
    private int type;
    /**
     * Raw JSON payload stored as given; this class has a setter for it but no getter.
     */
    private JsonElement content;


    public SkuDetail(String detailId) {
        super(detailId);
    }

    /**
     * Any non-null, non-empty period string counts as a trial; its format is not checked here.
     */
    public boolean hasFreeTrial() {
        return !TextUtils.isEmpty(freeTrialPeriod);
    }

    /**
     * Turning the period string into a day count, including the case where no trial period was
     * set, is left entirely to PeriodUtils.toDays.
     */
    public int getFreeTrialDays() {
        return PeriodUtils.toDays(freeTrialPeriod);
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getIntroPrice() {
        return introPrice;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    /**
     * PriceFormatter.formatCurrency multiplies the value it receives by 0.01, so an amount in
     * hundredths of a unit such as 1999 shows as 19.99.
     */
    public void setPriceMicros(long priceMicros) {
        this.priceMicros = priceMicros;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSkuId() {
        return this.skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setSubscriptionPeriod(String subscriptionPeriod) {
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(JsonElement content) {
        this.content = content;
    }
}
