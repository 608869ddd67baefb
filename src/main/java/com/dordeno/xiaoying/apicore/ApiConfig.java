package com.dordeno.xiaoying.apicore;

/**
 * The product and app key the api core sends with its requests.
 */
public class ApiConfig {
    private static final ApiConfig INSTANCE = new ApiConfig();
    private String productId;
    private String appKey;

    public static ApiConfig getInstance() {
        return INSTANCE;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
