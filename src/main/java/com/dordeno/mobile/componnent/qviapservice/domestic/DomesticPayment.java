/*
 * Runs a domestic purchase. doPay builds a PayParam from the provider's timestamp and the
 * product's name and description, copies an optional extend value from the caller's extra info,
 * and hands the payment to DomesticPurchaseDispatcher. The result comes back through
 * PayCallbackAdapter to onPayResult, which grants VIP time on success before notifying the
 * original listener. grantVip reads the SKU from the product cache and writes an extended expiry
 * into the purchase cache, so the extension only happens when the product cache holds that SKU.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductType;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.mobile.componnent.qviapservice.base.model.Reserved;
import com.dordeno.mobile.componnent.qviapservice.base.service.PaymentPipeline;
import com.dordeno.mobile.componnent.qviapservice.base.util.DurationUtil;
import com.dordeno.xiaoying.vivaiap.payment.PayListener;
import com.dordeno.xiaoying.vivaiap.payment.PayParam;
import com.dordeno.xiaoying.vivaiap.payment.PayRequest;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;

import java.util.Collections;

class DomesticPayment extends PaymentPipeline {
    @Override
    protected void doPay(Context context, String channelId, String skuId, PayRequest listener) {
        // A timestamp of -1 from the provider means there is no user info; the listener is failed
        // at once and nothing reaches the dispatcher.
        long timestamp = DomeIapService.getIapContext().getTimestamp();
        if (timestamp == -1) {
            listener.onResult(new PayResult(false, skuId, "No userInfo."), null);
            return;
        }
        PayParam.Builder builder = new PayParam.Builder(channelId, skuId)
                .setTimestamp(String.valueOf(timestamp)).setSandbox(false);
        // The provider's detail takes priority and the product cache is only a fallback. If
        // neither has the SKU, title and description stay unset.
        ProductDetail detail = DomeIapService.getIapContext().getProductDetail(skuId);
        if (detail == null)
            detail = (ProductDetail) DomesticPurchaseDispatcher.getInstance().getProductCoffer().getItem(skuId);
        if (detail != null) {
            builder.setTitle(detail.getName());
            builder.setDescription(detail.getDescription() == null ? detail.getName() : detail.getDescription());
        }
        PayParam payParam = builder.build();
        // Any exception while reading extra info, such as JSONObject.getString failing on a
        // missing extend key, is printed and the payment continues without extend.
        try {
            String extend = listener.getExtraInfo()== null ? "":listener.getExtraInfo().getString("extend");
            if (!TextUtils.isEmpty(extend)) {
                payParam.getExtra().putString("extend", extend);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter carries skuId so that the result can be tied back to this SKU in
        // onPayResult.
        DomesticPurchaseDispatcher.getInstance().pay(context, payParam, new PayCallbackAdapter(this,skuId, listener));
    }

    /**
     * VIP is granted before the listener is told, so the cache write comes before the callback.
     */
    final void onPayResult(String skuId, PayListener listener, PayResult payResult, String orderId) {
        if (payResult.isSuccess()) {
            grantVip(skuId);
        }
        if (listener != null) {
            listener.onResult(payResult, orderId);
        }
    }

    @Override
    protected void doPayWithListener(Context context, String channel, String skuId, PayRequest listener, Reserved extras) {
        // The extras argument is ignored; the call goes straight to doPay.
        doPay(context, channel, skuId, listener);
    }

    // Extends the local VIP expiry by the purchased duration for SKUs of type 3.
    private void grantVip(String skuId) {
        ProductDetail skuDetail = (ProductDetail) DomesticPurchaseDispatcher.getInstance().getProductCoffer().getItem(skuId);
        if (skuDetail == null) return;
        // quantity holds the SKU type, since ResponseMapper stores skuType there. Type 3 therefore
        // selects VIP SKUs, and other types grant nothing locally.
        if (skuDetail.getQuantity() == 3) {
            // Built with TYPE_GOODS under the same key that ResponseMapper uses for server VIP
            // items, which are built with TYPE_VIP.
            PurchaseItem older = new PurchaseItem("domestic_purchase_vip", true, ProductType.TYPE_GOODS);
            PurchaseItem vip = (PurchaseItem) DomesticPurchaseDispatcher.getInstance().getPurchaseCoffer().getItem("domestic_purchase_vip");
            // A missing or expired VIP starts from now, while a valid one is extended from its
            // current expiry. Example: a valid expiry T and a price text that parses to 30 days
            // gives T + 2,592,000,000 ms.
            if (vip == null || !vip.isValid()) {
                older.setExpiry(addDays(System.currentTimeMillis(), DurationUtil.parseDuration(skuDetail.getPriceText())));
            } else {
                older.setExpiry(addDays(vip.getExpiry(), DurationUtil.parseDuration(skuDetail.getPriceText())));
            }
            DomesticPurchaseDispatcher.getInstance().getPurchaseCoffer().saveItems(Collections.singletonList(older));
        }
    }

    private long addDays(long timeStamp, int days) {
        // Widening to long before multiplying keeps large products correct. For example, 30 days
        // is 2,592,000,000 ms, which is past Integer.MAX_VALUE.
        return timeStamp + ((long) days) * 24 * 60 * 60 * 1000;
    }
}
