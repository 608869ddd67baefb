/*
 * Implements the billing API for the domestic build by delegating almost every call to the shared
 * DomesticPurchaseDispatcher singleton. The constructor wires that dispatcher: an entitlement
 * checker, a purchase listener, a profile provider backed by UserRouter, a "tokenError" handler
 * and a login checker that runs before payment. Most query methods read the dispatcher's
 * SKU-detail or purchase caches, and several return fixed values. handleLoginExpired is shared
 * with TokenErrorHandler: on response code 1009 for a logged-in user, it logs the user out, shows
 * a toast and starts login again.
 */
package com.dordeno.vivacut.iap.domestic;

import android.content.Context;
import android.widget.Toast;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.componnent.qviapservice.base.PurchaseListener;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.mobile.componnent.qviapservice.domestic.DomesticIap;
import com.dordeno.mobile.componnent.qviapservice.domestic.DomesticPurchaseDispatcher;
import com.dordeno.mobile.componnent.qviapservice.domestic.ProfileProvider;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.vivacut.iap.ProBillingApi;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.entitlement.EntitlementChecker;
import com.dordeno.vivacut.router.iap.PayOptions;
import com.dordeno.vivacut.router.user.UserRouter;
import com.dordeno.xiaoying.vivaiap.payment.PaymentCallback;
import com.dordeno.xiaoying.vivaiap.payment.PaymentChannel;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

/**
 * 国内版本 IAP 服务实现类
 */
class DomesticIapServiceImpl implements ProBillingApi {

    /**
     * Every registration is made on the dispatcher singleton, so each new instance registers
     * another purchase listener. DomesticSubApplicationImpl creates one instance in onCreate.
     */
    DomesticIapServiceImpl() {
        // 1.初始化资格检测器，检测是否已开通成功
        DomesticIap.Companion.getInstance().setAppraiser(new EntitlementChecker());
        // 2.初始化支付结果监听器，当支付成功/取消/失败时，进行回调
        DomesticPurchaseDispatcher.getInstance().registerListener(new PurchaseListener() {
            @Override
            public void onEnd() {
                // Posts a new PayOptions with default fields to EventBus subscribers whenever a
                // purchase flow ends, whatever the outcome. The result callbacks below are empty,
                // so results reach callers only through the PaymentCallback passed to pay.
                PayOptions options = new PayOptions();
                EventBus.getDefault().post(options);
            }

            @Override
            public void onResult(int code, boolean isSuccess, String orderId) {

            }

            @Override
            public void onResultDetailed(int result, boolean canRestore, String message, String orderId) {

            }

            @Override public void onStart() {
            }
        });
        // 3.初始化用户信息提供者
        DomesticPurchaseDispatcher.getInstance().setProfileProvider(new ProfileProvider() {
            @Override public String getUid() {
                // Returns null when UserRouter has no user info. The uid is the user's unionId.
                return (UserRouter.getUserInfo() != null) ? UserRouter.getUserInfo().unionId : null;
            }

            @Override public String getAccountToken() {
                return (UserRouter.getUserInfo() != null) ? UserRouter.getUserInfo().token : null;
            }

            @Override public long getTimestamp() {
                // The value returned as the timestamp is UserRouter.getUserId(), not a clock
                // reading.
                return UserRouter.getUserId();
            }

            @Override public String getLocale() {
                return UserRouter.getWXAppKey();
            }

            @Override public PaymentChannel getPaymentChannel() {
                // The provider supplies no payment channel and, below, no product detail for any
                // productId.
                return null;
            }

            @Override
            public ProductDetail getProductDetail(String productId) {
                return null;
            }
        });
        // 4.初始化 token 特定错误的处理，当特定错误发生时，用于触发重新登录
        DomesticPurchaseDispatcher.getInstance().registerIapListener("tokenError", TokenErrorHandler.TOKEN_ERROR_HANDLER);
        // 5.初始化支付检查器列表，可在支付之前触发拦截
        DomesticPurchaseDispatcher.getInstance().registerCheckers(Collections.singletonList(new LoginInterceptor()));
    }

    /**
     * Returns true only when the response is non-null, its code is 1009 and a user is logged in.
     * In that case it logs out, shows a toast and restarts login. A false result leaves the
     * response to other handling.
     */
    static boolean handleLoginExpired(BaseResponse value) {
        if (value == null) {
            return false;
        }
        if (1009 != value.code) {
            return false;
        }
        if (!UserRouter.hasLogin()) {
            return false;
        }

        //logout
        UserRouter.logout();

        // Uses the application context, so the toast does not depend on any activity.
        ToastUtils.show(AppContextHolder.getAppContext(), R.string.iap_str_pro_home_login_again, Toast.LENGTH_SHORT);

        //login again
        UserRouter.startLogin(true);

        return true;
    }

    @Override public String getCurrencyCode() {
        // The result depends on position in the cache. With cached ids [a, b, c], the currency
        // code is "a", the region code is "b" and the locale tag is "c". An empty or null cache
        // gives null.
        List<ProductDetail> details = DomesticPurchaseDispatcher.getInstance().getSkuDetailCache().getAll();
        if (details == null || details.isEmpty()) {
            return null;
        }
        return details.get(0).getId();
    }

    @Override public String getRegionCode() {
        List<ProductDetail> details = DomesticPurchaseDispatcher.getInstance().getSkuDetailCache().getAll();
        // The size guard keeps index 1 in range. With one cached detail, the region is null.
        if (details == null || details.size() <= 1) {
            return null;
        }
        return details.get(1).getId();
    }

    @Override public String getLocaleTag() {
        List<ProductDetail> details = DomesticPurchaseDispatcher.getInstance().getSkuDetailCache().getAll();
        // The locale tag needs at least three cached details. With two, it returns null.
        if (details == null || details.size() <= 2) {
            return null;
        }
        return details.get(2).getId();
    }

    @Override public void pay(Context context, String channel, String productId, PaymentCallback paymentListener, String contentId) {
        // Only the channel, the productId and the callback are forwarded. contentId is not passed
        // on.
        DomesticPurchaseDispatcher.getInstance().pay(context, channel, productId, paymentListener);
    }

    @Override public void restorePurchase() {
        // Restoring a purchase is a refresh of the dispatcher's state.
        DomesticPurchaseDispatcher.getInstance().refresh();
    }

    @Override public boolean isProMember() {
        return DomesticPurchaseDispatcher.getInstance().hasActiveVip();
    }

    @Override public PurchaseItem getVipGoods(String sku) {
        // Returns whatever the purchase cache holds for this sku, which may be null if it is not
        // cached.
        return DomesticPurchaseDispatcher.getInstance().getPurchaseCache().get(sku);
    }

    @Override public ProductDetail getSkuDetail(String sku) {
        return DomesticPurchaseDispatcher.getInstance().getSkuDetailCache().get(sku);
    }

    @Override public void recordSkuIds(String tag, String[] arrSkuIds) {

    }

    @Override public boolean isPayChannelSupported(String channel) {
        return DomesticPurchaseDispatcher.getInstance().isPayChannelSupported(channel);
    }

    @Override public boolean isSkuAvailable(String sku) {
        return DomesticPurchaseDispatcher.getInstance().getPurchaseValidator().isSkuAvailable(sku);
    }

    @Override public String getSkuTitle(String sku) {
        // Returns the same fixed title for every sku.
        return "package_all_privileges";
    }

    @Override public void refreshGoods() {
        // Only clears the purchase cache. Nothing is reloaded here.
        DomesticPurchaseDispatcher.getInstance().getPurchaseCache().clear();
    }

    @Override
    public List<PurchaseItem> getAllGoods() {
        // Returns null rather than an empty list, so callers must null-check.
        return null;
    }

    @Override public void reportPayEvent(String s, String s1, String s2) {

    }

    @Override public int getFreeTrialDays() {
        return 0;
    }

    @Override public io.reactivex.Single<BaseResponse> queryOrder(String orderId) {
        return DomesticPurchaseDispatcher.getInstance().queryOrder(orderId);
    }
}
