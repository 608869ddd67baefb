/*
 * Base for the recall dialog styles. load builds the data with the subclass's buildData and hands
 * it straight to the callback, so the callback runs before load returns and can receive null.
 * Subclasses also get a default SKU choice and a text-highlighting helper.
 */
package com.dordeno.vivacut.iap.retrieve;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

import com.dordeno.mobile.platform.iap.model.VipGoodsConfig;
import com.dordeno.vivacut.iap.vipgoods.VipGoodsManager;
import com.dordeno.vivacut.router.iap.IapRouter;

import java.util.List;

/** 订阅召回弹窗基类 */
public abstract class AbstractRetrieveStyle implements RetrieveStyle {
    protected int source;

    public AbstractRetrieveStyle(int source) {
        this.source = source;
    }

    @Override
    public void load(Context context, RetrieveCallback callback) {
        callback.onDialogDataReady(buildData(context));
    }

    /**
     * Prefers the first configured VIP goods id. With no configs, it picks "yearly_pro_fb" for
     * non-organic users and "yearly_pro" otherwise.
     */
    protected String getDefaultSkuId() {
        List<VipGoodsConfig> vipGoodsConfigs = VipGoodsManager.getInstance().getVipGoodsConfigs();
        if (vipGoodsConfigs != null && !vipGoodsConfigs.isEmpty()) {
            return vipGoodsConfigs.get(0).goodsId;
        }
        return IapRouter.isNoneOrganicUser() ? "yearly_pro_fb" : "yearly_pro";
    }

    /**
     * Colors only the first occurrence of each target and skips empty or absent targets. For
     * example, "Save 50% now" with target "50%" gets a span from 5 to 8. Any exception, such as
     * null text, falls back to the plain text, or to "" when the text is null.
     */
    protected SpannableString highlight(String text, @ColorInt int color, String... targets) {
        try {
            SpannableString result = SpannableString.valueOf(text);
            for (String target : targets) {
                if (TextUtils.isEmpty(target)) {
                    continue;
                }
                int start = text.indexOf(target);
                if (start < 0) {
                    continue;
                }
                // INCLUSIVE_INCLUSIVE means text inserted at either edge of the span also takes
                // the color.
                result.setSpan(
                        new ForegroundColorSpan(color),
                        start,
                        start + target.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SpannableString.valueOf(text == null ? "" : text);
    }
}
