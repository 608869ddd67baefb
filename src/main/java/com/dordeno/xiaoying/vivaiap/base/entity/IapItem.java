package com.dordeno.xiaoying.vivaiap.base.entity;

/**
 * A product or purchase entry with the store's listing fields. Fields that no store answer has set
 * stay null or 0.
 */
public class IapItem extends BaseEntity {

    private String name;
    private String price;
    private long priceAmountMicros;
    private String subscriptionPeriod;
    private String introductoryPrice;
    private String introductoryPricePeriod;

    public IapItem(String id) {
        super(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    public String getIntroductoryPricePeriod() {
        return introductoryPricePeriod;
    }
}
