/*
 * Classifies product ids by exact string match against fixed lists of weekly, monthly, yearly and
 * one-time ids, and formats a SKU's price per period for recall texts.
 */
package com.dordeno.vivacut.iap.retrieve;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.vivacut.iap.util.PriceFormat;
import com.dordeno.vivacut.iap.util.SkuPeriodUtils2;

public class SkuValidator {

    /**
     * Reads the period unit from the price text. When the unit is not positive, it returns "?".
     * Otherwise it formats from the subtitle, the price in micros and the unit. A null detail
     * throws.
     */
    public static String formatPrice(ProductDetail skuDetail) {
        int unit = SkuPeriodUtils2.getPeriodUnit(skuDetail.getPriceText());
        String price = "?";
        if (unit > 0) {
            price = PriceFormat.formatPriceText(
                    skuDetail.getSubtitle(),
                    skuDetail.getPriceMicros(),
                    unit
            );
        }
        return price;
    }

    public static boolean isMonthly(String sku) {
        // Uses exact, case-sensitive matching, so null or any other spelling returns false.
        return "monthly_pro".equals(sku)
                || "monthly_pro_trial".equals(sku)
                || "monthly_pro_fb".equals(sku)
                || "monthly_pro_13.99".equals(sku)
                || "monthly_pro_promotion".equals(sku);
    }

    public static boolean isYearly(String sku) {
        return "yearly_pro".equals(sku)
                || "yearly_pro_fb".equals(sku)
                || "yearly_pro_59.99".equals(sku)
                || "yearly_pro_64.99".equals(sku)
                || "yearly_pro_promotion".equals(sku);
    }

    public static boolean isWeekly(String sku) {
        return "weekly_pro".equals(sku);
    }

    /**
     * A store product of this app: a weekly, monthly or yearly subscription or the one-time
     * purchase.
     */
    public static boolean isValidSku(String sku) {
        // Null or any id outside the four lists is not valid. For example, "yearly_pro_69.99" is
        // rejected.
        return isWeekly(sku) || isMonthly(sku) || isYearly(sku) || isOneTimePurchase(sku);
    }

    /**
     * Any other product is restricted: the recall dialog can only offer to restore it.
     */
    public static boolean isRestrictedSku(String sku) {
        // Also true for null, since null matches none of the lists.
        return !isValidSku(sku);
    }

    public static boolean isOneTimePurchase(String sku) {
        return "one_time_purchase".equals(sku);
    }
}
