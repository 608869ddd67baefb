package com.dordeno.xiaoying.apicore;

/**
 * Asked on each request for the values that change while the app runs.
 */
public interface ApiParamProvider {
    String getDeviceId();

    String getLanguage();

    String getCountryCode();

    String getUserId();

    String getUserToken();
}
