/*
 * A mutable bean of the product, app and device facts that go with a work order;
 * ChatDataCenter.ensureIssue reads all eight fields through the getters when it opens a new order.
 */
package com.dordeno.moblie.component.feedback.config;

/**
 * Who is asking: the product, app and device facts that go with every work order.
 */
public class FeedbackSettings {
    /**
     * This defaults to 0 when it is never set. ensureIssue sends it as the string app key, so 12
     * goes out as "12".
     */
    private int productId;
    private String appVersion = "";
    /**
     * This is a boxed Long, so it stays null until set, while the String fields start as empty
     * strings.
     */
    private Long auid;
    private String duiddigest = "";
    private String channel = "";
    private String countryCode = "";
    private String language = "";
    /**
     * ensureIssue sends 1 for true and 0 for false.
     */
    private boolean proUser;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * The setters accept null and replace the empty-string default with it.
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Long getAuid() {
        return auid;
    }

    public void setAuid(Long auid) {
        this.auid = auid;
    }

    public String getDuiddigest() {
        return duiddigest;
    }

    public void setDuiddigest(String duiddigest) {
        this.duiddigest = duiddigest;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isProUser() {
        return proUser;
    }

    public void setProUser(boolean proUser) {
        this.proUser = proUser;
    }
}
