/*
 * Maps the server's goods answer to SkuDetail entries and its membership answer to ProductInfo
 * entries, each as a new list in the answer's order. A null data list yields an empty list and
 * null items are skipped, but the answer itself must not be null.
 */
package com.dordeno.mobile.componnent.qviapservice.vivaclient;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductType;
import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.mobile.componnent.qviapservice.base.util.PriceFormatter;
import com.dordeno.mobile.platform.iap.model.SkuDetailQueryResp;
import com.dordeno.mobile.platform.iap.model.VipQueryResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's goods and membership answers into the client's entries.
 */
final class ResponseConverter {

    private ResponseConverter() {
    }

    static List<SkuDetail> convert(SkuDetailQueryResp resp) {
        List<SkuDetail> details = new ArrayList<>();
        if (resp.data != null) {
            for (SkuDetailQueryResp.Data source : resp.data) {
                if (source == null) {
                    continue;
                }
                SkuDetail detail = new SkuDetail(source.skuId);
                detail.setSkuId(source.skuId);
                // The price text and the micros both come from priceAmount.
                detail.setPrice(PriceFormatter.formatCurrency(source.priceAmount));
                // Multiplying by the long 10000L gives a long product; for example, an amount of
                // 600 becomes 6000000.
                detail.setPriceMicros(source.priceAmount * 10000L);
                detail.setDescription(source.description);
                detail.setDiscount(source.discount);
                detail.setType(source.skuType);
                // Every entry is marked CNY whatever the answer holds.
                detail.setCurrencyCode("CNY");
                detail.setContent(source.content);
                details.add(detail);
            }
        }
        return details;
    }

    static List<ProductInfo> convert(VipQueryResp resp) {
        List<ProductInfo> products = new ArrayList<>();
        if (resp.data != null) {
            for (VipQueryResp.Data source : resp.data) {
                if (source == null) {
                    continue;
                }
                // Every membership entry gets the same id and the VIP type; only the validity flag
                // and the end time differ between entries.
                ProductInfo info = new ProductInfo("domestic_purchase_vip", source.valid, ProductType.TYPE_VIP);
                info.setTimestamp(source.endTime);
                products.add(info);
            }
        }
        return products;
    }
}
