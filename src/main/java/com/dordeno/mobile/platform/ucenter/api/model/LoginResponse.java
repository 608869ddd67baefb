package com.dordeno.mobile.platform.ucenter.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * A login or token refresh: the user, the session token, and (for a user of another zone) the
 * zone to log in at.
 */
public class LoginResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public Long uid;
        public String token;
        public String zone;
    }
}
