/*
 * Store product model that adds display and pricing text, trial period, quantity and raw JSON
 * content to the base item. Its getPrice, getPriceAmountMicros and getSubscriptionPeriod overrides
 * read from this class's own fields, so those three values come from subtitle, priceMicros and
 * priceText. Values are filled through the setters; the trial helpers derive from trialPeriod.
 */
package com.dordeno.mobile.componnent.qviapservice.base.model;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.dordeno.mobile.componnent.qviapservice.base.util.PeriodUtils;
import com.dordeno.xiaoying.vivaiap.base.entity.IapItem;

public class ProductDetail extends IapItem {

    /**
     * Several of these strings, such as trialPeriod, originalPrice and localizedPrice, have no
     * setter here and keep whatever is assigned elsewhere in this class, which in the shown code
     * is nothing.
     */
    private String priceText, originalPrice, localizedPrice, description, subtitle, trialPeriod,
            promotion, currencyCode;
    private double discount;
    private long priceMicros;
    private int quantity;
    private JsonElement content;

    public ProductDetail(String id) {
        super(id);
    }

    /**
     * Both null and an empty string count as no trial.
     */
    public boolean hasFreeTrial() {
        return !TextUtils.isEmpty(trialPeriod);
    }

    /**
     * Delegates parsing of the trial period string to PeriodUtils, so the day count depends
     * entirely on its format rules.
     */
    public int getFreeTrialDays() {
        return PeriodUtils.getDays(trialPeriod);
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getLocalizedPrice() {
        return localizedPrice;
    }

    /**
     * Same value that getPriceAmountMicros returns to the base item.
     */
    public long getPriceMicros() {
        return priceMicros;
    }

    /**
     * The store item's price, amount and period are this product's subtitle (the formatted price),
     * price micros and price text (the period).
     */
    @Override
    public String getPrice() {
        return subtitle;
    }

    @Override
    public long getPriceAmountMicros() {
        return priceMicros;
    }

    @Override
    public String getSubscriptionPeriod() {
        return priceText;
    }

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

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setContent(JsonElement content) {
        this.content = content;
    }
}
