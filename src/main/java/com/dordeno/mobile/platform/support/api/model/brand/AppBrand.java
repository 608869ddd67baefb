package com.dordeno.mobile.platform.support.api.model.brand;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

import java.util.List;

/** The brand (tutorial) categories that the support API serves, count of them included. */
public class AppBrand extends BaseResponse {
    public int count;
    public List<PrimaryCategory> data;
}
