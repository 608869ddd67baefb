/*
 * The default recall style. It looks up one SKU detail when constructed and turns it into dialog
 * texts. The title depends on whether the source is RESTORE. The button text depends on whether
 * the SKU has a free trial, is the one-time purchase, or neither. The description is always the
 * restore tip.
 */
package com.dordeno.vivacut.iap.retrieve;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.vivacut.iap.ProService;
import com.dordeno.vivacut.iap.R;
import com.dordeno.xiaoying.common.LogUtilsV2;

/** 订阅召回-默认样式 */
public class DefaultRetrieveDialogStyle extends AbstractRetrieveStyle {
    private ProductDetail skuDetail;

    /**
     * Uses the default SKU when skuId is empty or the source is RESTORE, and the given skuId
     * otherwise. The lookup happens once, here, so the detail reflects the cache at construction
     * time.
     */
    public DefaultRetrieveDialogStyle(int source, String skuId) {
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
        // A null result makes RetrieveDialog keep its layout texts and its original skuId.
        if (skuDetail == null) {
            LogUtilsV2.i("DefaultRetrieveDialogStyle:buildData sku detail is null");
            return null;
        }
        RetrieveDialog.DialogData dialogData = new RetrieveDialog.DialogData();
        if (source == RetrieveDialog.RESTORE) {
            dialogData.setTitle(context.getResources().getString(R.string.iap_vip_restore_empty_vip_info));
        } else {
            dialogData.setTitle(context.getResources().getString(R.string.ve_subscribe_restricted_tip1));
        }
        dialogData.setDesc(SpannableString.valueOf(context.getResources().getString(R.string.ve_subscribe_restricted_restore_tipInfo)));

        // A free trial takes precedence. For example, a 7-day trial gets the trial button with
        // "7", even for the one-time SKU.
        if (skuDetail.hasFreeTrial()) {
            int freeTrialDays = skuDetail.getFreeTrialDays();
            dialogData.setButtonText(context.getResources().getString(R.string.iap_str_pro_intro_new_free_trial, "" + freeTrialDays));
        } else if (SkuValidator.isOneTimePurchase(skuDetail.getId())) {
            dialogData.setButtonText(context.getResources().getString(R.string.subscribe_recall_button_once));
        } else {
            dialogData.setButtonText(context.getResources().getString(R.string.subscribe_pro_introduce_to_be_pro));
        }
        // The dialog pays with this id, which may differ from the skuId passed in, for example
        // under RESTORE.
        dialogData.setSkuId(skuDetail.getId());
        return dialogData;
    }
}
