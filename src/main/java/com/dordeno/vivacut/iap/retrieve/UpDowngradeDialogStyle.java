/*
 * Builds the content of a retrieve dialog that steers the user from their current subscription
 * toward the half-yearly one. The constructor looks up two product details once: the promotion
 * SKU, or the default SKU when none is given, and "half_yearly_pro". buildData then picks one of
 * three texts from the current SKU. Yearly SKUs get the half-year price, restricted SKUs get a
 * restore message for the same SKU, and every other SKU gets the half-year price and a saving
 * percentage. buildData returns null if either lookup found nothing.
 */
package com.dordeno.vivacut.iap.retrieve;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.vivacut.iap.ProService;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.util.PriceFormat;
import com.dordeno.vivacut.iap.util.SkuPeriodUtils2;
import com.dordeno.xiaoying.common.LogUtilsV2;

public class UpDowngradeDialogStyle extends AbstractRetrieveStyle {
    /**
     * Set once in the constructor; it is null if the lookup found no detail for the SKU.
     */
    private ProductDetail currentSku;
    // 半年的Sku
    private ProductDetail halfYearSku;

    public UpDowngradeDialogStyle(int style, String promotionSku) {
        super(style);
        // A null or empty promotionSku falls back to getDefaultSkuId() from the parent style.
        if (!TextUtils.isEmpty(promotionSku)) {
            this.currentSku = ProService.getInstance().getSkuDetail(promotionSku);
        } else {
            this.currentSku = ProService.getInstance().getSkuDetail(getDefaultSkuId());
        }
        this.halfYearSku = ProService.getInstance().getSkuDetail("half_yearly_pro");
    }

    @Override
    public RetrieveDialog.DialogData buildData(Context context) {
        // Both details are checked up front, even though the restricted branch reads only
        // currentSku.
        if (currentSku == null || halfYearSku == null) {
            LogUtilsV2.i("UpDowngradeDialogStyle:buildData sku detail is null");
            return null;
        }

        RetrieveDialog.DialogData data = new RetrieveDialog.DialogData();
        // Branch order matters: an id that passes both the yearly and the restricted check gets
        // the yearly offer, because isYearly is tested first.
        if (SkuValidator.isYearly(currentSku.getId())) {
            // This gives the price per period. If getPeriodCount returns 6 for a half-year
            // priceMicros of 30,000,000, the text becomes the subtitle with its number replaced by
            // "5".
            final int days = SkuPeriodUtils2.getPeriodCount(halfYearSku.getPriceText());
            String price = PriceFormat.formatPriceText(halfYearSku.getSubtitle(), halfYearSku.getPriceMicros(), days);

            data.setTitle(context.getResources().getString(R.string.ve_subscribe_one_time_offer));
            data.setDesc(highlight(context.getResources().getString(R.string.ve_subscribe_year_to_halfyear_description, price),
                    ContextCompat.getColor(context, R.color.color_ff443b),
                    context.getResources().getString(R.string.ve_subscribe_pay_month, price),
                    context.getResources().getString(R.string.ve_subscribe_now_only)
            ));
            data.setButtonText(context.getResources().getString(R.string.ve_subscribe_enjoy_it_now));
            // Both offer branches switch the purchase target to the half-year SKU; only the
            // restricted branch keeps the current SKU id.
            data.setSkuId("half_yearly_pro");
        } else if (SkuValidator.isRestrictedSku(currentSku.getId())) {
            data.setTitle(context.getResources().getString(R.string.ve_subscribe_restricted_tip1));
            // The restricted text is plain, with no highlighted phrases.
            data.setDesc(SpannableString.valueOf(context.getResources().getString(R.string.ve_subscribe_restricted_restore_tipInfo)));
            data.setButtonText(context.getResources().getString(R.string.subscribe_recall_button_once));
            data.setSkuId(currentSku.getId());
        } else {
            final int days = SkuPeriodUtils2.getPeriodCount(halfYearSku.getPriceText());
            String price = PriceFormat.formatPriceText(halfYearSku.getSubtitle(), halfYearSku.getPriceMicros(), days);
            // The two per-period prices are compared. For example, a monthly SKU at 10,000,000
            // micros over 1 period against 30,000,000 over 6 gives "50%" if getPeriodCount returns
            // 1 and 6.
            String percent = PriceFormat.discountPercent(currentSku.getPriceMicros(), SkuPeriodUtils2.getPeriodCount(currentSku.getPriceText()), halfYearSku.getPriceMicros(), SkuPeriodUtils2.getPeriodCount(halfYearSku.getPriceText()));

            data.setTitle(context.getResources().getString(R.string.ve_subscribe_one_time_offer));
            data.setDesc(highlight(context.getResources().getString(R.string.ve_subscribe_month_to_halfyear_description, price, percent),
                    ContextCompat.getColor(context, R.color.color_ff443b),
                    context.getResources().getString(R.string.ve_subscribe_month_save, price, percent),
                    context.getResources().getString(R.string.ve_subscribe_now_only)
            ));
            data.setButtonText(context.getResources().getString(R.string.ve_subscribe_enjoy_it_now));
            data.setSkuId("half_yearly_pro");
        }

        return data;
    }
}
