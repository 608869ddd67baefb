package com.dordeno.mobile.platform.iap.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/**
 * The products a page offers, in order.
 */
public class VipGoodsConfigResp extends BaseResponse {
    public List<VipGoodsConfig> data;
}
