/*
 * Picks a recall style from the remote config value and the source, then starts it loading with
 * the stored context, source and skuId.
 */
package com.dordeno.vivacut.iap.retrieve;

import android.content.Context;

import com.dordeno.vivacut.router.app.config.AppConfigRouter;

/** 订阅召回弹窗，根据参数配置，生成订阅召回弹窗样式 */
public class RetrieveStyleLoader {
    private int source;
    private String skuId;
    private Context context;
    private RetrieveStyle style;

    public RetrieveStyleLoader(Context context, int source, String skuId) {
        this.context = context;
        this.source = source;
        this.skuId = skuId;
    }

    public void load(RetrieveCallback callback) {
        // A value of 1 always means discount. A value of 2 means up/downgrade only when the source
        // is not RESTORE. Anything else means default. For example, RESTORE with value 2 gets the
        // default style.
        int styleId = AppConfigRouter.getSubscriptionCancelRecall();
        // 根据配置选择弹窗样式
        if (styleId == 1) {
            //打折
            style = new DiscountRetrieveDialogStyle(source, skuId);
        } else if (source != RetrieveDialog.RESTORE
                && styleId == 2) {
            //降级
            style = new UpDowngradeDialogStyle(source, skuId);
        } else {
            //默认样式
            style = new DefaultRetrieveDialogStyle(source, skuId);
        }
        style.load(context, callback);
    }
}
