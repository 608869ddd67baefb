package com.dordeno.mobile.platform.httpcore.config;

import com.dordeno.mobile.platform.httpcore.HttpDomain;

/**
 * What one request carries besides its body: the user, the device and the host it goes to.
 */
public class HttpHeader {
    private Long userId;
    private String deviceId;
    private HttpDomain domain;

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDomain(HttpDomain domain) {
        this.domain = domain;
    }

    public HttpDomain getDomain() {
        return domain;
    }
}
