/*
 * The discount recall style. It picks the SKU by the same rule as the default style, then fills
 * the texts by one of three branches: free trial, one-time purchase, or any other SKU. The trial
 * and other branches show the formatted price in the title and description, but a RESTORE source
 * always gets the restore title instead.
 */
package com.dordeno.vivacut.iap.retrieve;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.vivacut.iap.ProService;
import com.dordeno.vivacut.iap.R;
import com.dordeno.xiaoying.common.LogUtilsV2;

/** 订阅召回-打折样式 */
public class DiscountRetrieveDialogStyle extends AbstractRetrieveStyle {
    private ProductDetail skuDetail;

    /**
     * Same selection as DefaultRetrieveDialogStyle: the default SKU for an empty skuId or a
     * RESTORE source, else the given skuId.
     */
    public DiscountRetrieveDialogStyle(int source, String skuId) {
        super(source);
        if (!TextUtils.isEmpty(skuId)) {
            if (source == RetrieveDialog.RESTORE) {
                skuDetail = ProService.getInstance().getSkuDetail(getDefaultSkuId());
            } else {
                skuDetail = ProService.getInstance().getSkuDetail(skuId);
            }
        } else {
            skuDetail = ProService.getInstance().getSkuDetail(getDefaultSkuId());
        }
    }

    @Override
    public RetrieveDialog.DialogData buildData(Context context) {
        if (skuDetail == null) {
            LogUtilsV2.i("DiscountRetrieveDialogStyle:buildData sku detail is null");
            return null;
        }
        RetrieveDialog.DialogData dialogData = new RetrieveDialog.DialogData();
        // The description carries both the price and the trial days, and the button repeats the
        // days. formatPrice gives "?" when no period unit is found, so the texts can read "?".
        if (skuDetail.hasFreeTrial()) {
            //含有试用
            int freeTrialDays = skuDetail.getFreeTrialDays();
            String proPrice = SkuValidator.formatPrice(skuDetail);
            if (source == RetrieveDialog.RESTORE) {
                dialogData.setTitle(context.getResources().getString(R.string.iap_vip_restore_empty_vip_info));
            } else {
                dialogData.setTitle(context.getResources().getString(R.string.subscribe_recall_title, "" + proPrice));
            }
            dialogData.setDesc(
                    SpannableString.valueOf(context.getResources().getString(R.string.subscribe_recall_content, "" + proPrice, "" + freeTrialDays))
            );
            dialogData.setButtonText(context.getResources().getString(R.string.iap_str_pro_intro_new_free_trial, "" + freeTrialDays));
        } else if (SkuValidator.isOneTimePurchase(skuDetail.getId())) {
            //一次性购买
            if (source == RetrieveDialog.RESTORE) {
                // The one-time branch uses the same title, description and button texts as the
                // default style's one-time case.
                dialogData.setTitle(context.getResources().getString(R.string.iap_vip_restore_empty_vip_info));
            } else {
                dialogData.setTitle(context.getResources().getString(R.string.ve_subscribe_restricted_tip1));
            }
            dialogData.setDesc(SpannableString.valueOf(context.getResources().getString(R.string.ve_subscribe_restricted_restore_tipInfo)));
            dialogData.setButtonText(context.getResources().getString(R.string.subscribe_recall_button_once));
        } else {
            //其他购买
            String proPrice = SkuValidator.formatPrice(skuDetail);
            // No trial days appear here, and the description uses the price-only string.
            if (source == RetrieveDialog.RESTORE) {
                dialogData.setTitle(context.getResources().getString(R.string.iap_vip_restore_empty_vip_info));
            } else {
                dialogData.setTitle(context.getResources().getString(R.string.subscribe_recall_title, "" + proPrice));
            }
            dialogData.setDesc(SpannableString.valueOf(context.getResources().getString(R.string.subscribe_recall_content_nf, "" + proPrice)));
            dialogData.setButtonText(context.getResources().getString(R.string.subscribe_recall_button));
        }
        // Set in every branch, so the dialog always pays with the SKU that was actually shown.
        dialogData.setSkuId(skuDetail.getId());
        return dialogData;
    }
}
