package com.dordeno.mobile.platform.iap.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/**
 * The user's memberships: whether each is valid and when it ends (epoch ms).
 */
public class VipQueryResp extends BaseResponse {
    public List<Data> data;

    public static class Data {
        public boolean valid;
        public long endTime;
    }
}
