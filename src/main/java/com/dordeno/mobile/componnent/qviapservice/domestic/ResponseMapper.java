/*
 * Turns IAP server responses into cache models. toSkuDetails sorts SKU entries by their order
 * field and maps each one to a ProductDetail, reading the VIP day count from the content JSON.
 * toVipList maps each VIP record to a PurchaseItem under the fixed domestic_purchase_vip key. Both
 * skip null entries and return Collections.emptyList when the data list is null or empty.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductType;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.mobile.componnent.qviapservice.base.util.DurationUtil;
import com.dordeno.mobile.componnent.qviapservice.base.util.PriceFormatter;
import com.dordeno.mobile.platform.iap.model.SkuDetailQueryResp;
import com.dordeno.mobile.platform.iap.model.VipQueryResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ResponseMapper {
    static List<ProductDetail> toSkuDetails(SkuDetailQueryResp resp) {
        List<SkuDetailQueryResp.Data> sources = resp.data;
        if (sources == null || sources.isEmpty()) return Collections.emptyList();
        // Sorting happens in place, so resp.data itself is reordered. Null entries sort first and
        // the loop then skips them.
        Collections.sort(sources, new SkuDataComparator());
        List<ProductDetail> results = new ArrayList<>(sources.size());
        for (SkuDetailQueryResp.Data source : sources) {
            if (source == null) continue;
            ProductDetail skuDetail = new ProductDetail(source.skuId);
            // The subtitle is the formatted current price; the promotion set below uses the
            // previous price.
            skuDetail.setSubtitle(PriceFormatter.formatCurrency(source.priceAmount));
            int unit = 0;
            // Any failure leaves unit at 0 so that no price text is set. That covers content that
            // is null or not an object, a missing vipDays key (get returns null, so getAsInt
            // throws) and a non-numeric value.
            try {
                JsonObject jsonObject = source.content.getAsJsonObject();
                JsonElement period = jsonObject.get("vipDays");
                unit = period.getAsInt();
            } catch (Exception ignore) {
                // do nothing.
            }
            if (unit > 0) skuDetail.setPriceText(DurationUtil.formatDuration(unit));
            // priceAmount is multiplied by 10,000 to fill priceMicros; for example, 1,800 becomes
            // 18,000,000.
            skuDetail.setPriceMicros(source.priceAmount * 10000L);
            skuDetail.setName(source.name);
            // The SKU type is stored in quantity, and DomesticPayment.grantVip tests it for 3.
            skuDetail.setQuantity(source.skuType);
            skuDetail.setDiscount(source.discount);
            skuDetail.setDescription(source.description);
            skuDetail.setPromotion(PriceFormatter.formatCurrency(source.previousPriceAmount));
            skuDetail.setCurrencyCode("CNY");
            skuDetail.setContent(source.content);
            results.add(skuDetail);
        }
        return results;
    }

    static List<PurchaseItem> toVipList(VipQueryResp resp) {
        List<VipQueryResp.Data> sources = resp.data;
        if (sources == null || sources.isEmpty())
            return Collections.emptyList();
        List<PurchaseItem> results = new ArrayList<>(sources.size());
        for (VipQueryResp.Data source : sources) {
            if (source == null) continue;
            // Every record gets the same key, so several records produce several items under one
            // key.
            PurchaseItem purchase = new PurchaseItem("domestic_purchase_vip", source.valid, ProductType.TYPE_VIP);
            purchase.setExpiry(source.endTime);
            results.add(purchase);
        }
        return results;
    }

    /**
     * Sorts ascending by order, with null entries first; the same reference compares equal.
     */
    private static class SkuDataComparator implements Comparator<SkuDetailQueryResp.Data> {

        @Override
        public int compare(SkuDetailQueryResp.Data o1, SkuDetailQueryResp.Data o2) {
            if (o1 == o2) {
                return 0;
            }
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }
            return o1.order - o2.order;
        }
    }
}
