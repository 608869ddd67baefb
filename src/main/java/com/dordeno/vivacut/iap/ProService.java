/*
 * Wraps the installed billing backend as a lazily created singleton that the rest of the app calls
 * to pay, restore and check Pro status. Most methods forward straight to
 * ServiceHolder.getService(), so initService must run before any of them. pay adds the current
 * pro-from source and broadcasts each outcome on EventBus. isProUser and getProSign treat a user
 * as Pro when the backend reports membership or any known Pro SKU is available.
 */
package com.dordeno.vivacut.iap;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Single;

import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.vivacut.iap.entitlement.sku.ProSkuIds;
import com.dordeno.vivacut.iap.tracking.ProStatsStore;
import com.dordeno.vivacut.router.iap.PurchaseResult;
import com.dordeno.vivacut.router.iap.SignatureVerifier;
import com.dordeno.vivacut.router.kiwi.LDPProtect;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.dordeno.xiaoying.vivaiap.payment.PaymentCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 付费相关处理
 */
@LDPProtect
public class ProService {
    /**
     * Private so the holder below is the only way to get an instance.
     */
    private ProService() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created once,
     * lazily, without explicit locking.
     */
    private static class ProServiceHolder {
        private static ProService INSTANCE = new ProService();
    }

    public static ProService getInstance() {
        return ProServiceHolder.INSTANCE;
    }


    /**
     * The current pro-from value, or "" when empty, is passed on as the payment source. When the
     * payment ends, the caller hears its result, then the app hears it as a PurchaseResult whose
     * message is that source.
     */
    public void pay(Context context, String payChannel, String skuId, PaymentCallback payCallback) {
        String fromValue = "";
        if (!TextUtils.isEmpty(ProStatsStore.ProFromStats.value())) {
            fromValue = ProStatsStore.ProFromStats.value();
        }
        // fromValue is reassigned above, so a final copy is needed for the anonymous callback to
        // capture it.
        final String from = fromValue;
        ServiceHolder.getService().pay(context, payChannel, skuId, new PaymentCallback() {
            @Override
            public void onResult(PayResult result, String orderId) {
                if (payCallback != null) {
                    payCallback.onResult(result, orderId);
                }
                // Posted after the caller's callback, and even when there is no caller, so
                // listeners hear every outcome; result must be non-null here.
                EventBus.getDefault().post(new PurchaseResult(result.isSuccess(), from));
            }

            @Override
            public JSONObject getExtraParams() {
                // Without a caller there are no extra params to hand to the payment, so null is
                // returned.
                return payCallback == null ? null : payCallback.getExtraParams();
            }
        }, fromValue);
    }

    public void restoreProInfo() {
        ServiceHolder.getService().restorePurchase();
    }

    public boolean isProUser() {
        if (ServiceHolder.getService().isProMember()) {
            return true;
        }
        return isAnyProSkuAvailable();
    }

    /**
     * Signs the current minute with the Pro secret when isProUser would return true, and otherwise
     * with the non-Pro secret; the checks run in the same order as in isProUser.
     */
    public String getProSign() {
        final String proSecret = SignatureVerifier.getProSecret();
        final String notProSecret = SignatureVerifier.getNotProSecret();
        long currentMinute = SignatureVerifier.currentMinute();
        if (ServiceHolder.getService().isProMember()) {
            return new SignatureVerifier(proSecret).sign(currentMinute);
        } else if (isAnyProSkuAvailable()) {
            return new SignatureVerifier(proSecret).sign(currentMinute);
        } else {
            return new SignatureVerifier(notProSecret).sign(currentMinute);
        }
    }

    /**
     * Checks twelve Pro SKU ids in order and returns at the first one the backend reports
     * available; going through getInstance reaches this same singleton.
     */
    private boolean isAnyProSkuAvailable() {
        List<String> all = new ArrayList<>();
        all.add(ProSkuIds.getProMonthlyPackageId());
        all.add(ProSkuIds.getProYearlyPackageId());
        all.add(ProSkuIds.getAllPrivilegesPackageId());
        all.add(ProSkuIds.getMonthlyProFbPackageId());
        all.add(ProSkuIds.getYearlyProFbPackageId());
        all.add(ProSkuIds.getWeeklyProPackageId());
        all.add(ProSkuIds.getMonthlyProTrialPackageId());
        all.add(ProSkuIds.getMonthlyPro1399Id());
        all.add(ProSkuIds.getMonthlyProPromotionId());
        all.add(ProSkuIds.getYearlyPro5999Id());
        all.add(ProSkuIds.getYearlyPro6499Id());
        all.add(ProSkuIds.getYearlyProPromotionId());
        for (String item : all) {
            if (ProService.getInstance().isSkuAvailable(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This method and those below pass their argument straight to the installed backend and return
     * its answer unchanged.
     */
    public ProductDetail getSkuDetail(String skuId) {
        return ServiceHolder.getService().getSkuDetail(skuId);
    }

    public PurchaseItem getVipGoods(String skuId) {
        return ServiceHolder.getService().getVipGoods(skuId);
    }

    public boolean isPayChannelSupported(String payChannel) {
        return ServiceHolder.getService().isPayChannelSupported(payChannel);
    }

    public List<PurchaseItem> getAllGoods() {
        return ServiceHolder.getService().getAllGoods();
    }

    public boolean isSkuAvailable(String itemId) {
        return ServiceHolder.getService().isSkuAvailable(itemId);
    }

    public void refreshGoods() {
        ServiceHolder.getService().refreshGoods();
    }

    public String getSkuTitle(String itemId) {
        return ServiceHolder.getService().getSkuTitle(itemId);
    }

    public int getFreeTrialDays() {
        return ServiceHolder.getService().getFreeTrialDays();
    }

    public Single<BaseResponse> queryOrder(String orderid) {
        return ServiceHolder.getService().queryOrder(orderid);
    }

}
