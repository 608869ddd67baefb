/*
 * Gson model of the goods list answer. Each Data is one sku with its amounts, discount, type and
 * sort order.
 */
package com.dordeno.mobile.platform.iap.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.google.gson.JsonElement;

import java.util.List;

/**
 * The goods on sale; prices are in fen (1/100 yuan).
 */
public class SkuDetailQueryResp extends BaseResponse {
    public List<Data> data;

    public static class Data {
        public String skuId;
        public String name;
        public String description;
        public long priceAmount;
        public long previousPriceAmount;
        public double discount;
        public int skuType;
        public int order;
        /**
         * Kept as raw JSON, so any shape parses and callers read it themselves.
         */
        public JsonElement content;
    }
}
