/*
 * Static facade that callers use for pro status, purchases and pro pages. Most methods forward
 * their arguments unchanged to IapRouter. Five of them, the callback form of a plus freeTrialPay,
 * launchProHome, notifyTriggerAds and pay, instead resolve IapRouterService through ServiceLocator
 * on each call. When that lookup returns null, pay and freeTrialPay call onFailure on a non-null
 * callback. The other three do nothing and leave any callback uncalled.
 */
package com.dordeno.vivacut.router.iap;

import android.app.Activity;
import android.content.Context;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.vivacut.router.RouteNavigator;
import com.dordeno.vivacut.router.kiwi.LDPProtect;

import java.util.List;

/**
 * Static entry to the pro checks. Their native library (IapProtect) is absent, so the methods
 * answer through IapRouter and the IapRouterService; amt and amu stay native and unanswered.
 */
@LDPProtect
public final class IapNativeRouter extends RouteNavigator {

    public static boolean isProUser() {
        return IapRouter.isProUser();
    }
    public static void logProInfo(String pInfo) {
        IapRouter.logProInfo(pInfo);
    }
    /**
     * Sends the same arguments, in the same order, to IapRouter.lauchProIntroducePage.
     */
    public static void a(Activity pAct, int pEntrance, int pPosition, String pFrom) {
        IapRouter.lauchProIntroducePage(pAct, pEntrance, pPosition, pFrom);
    }
    /**
     * Both the service and the activity must be non-null; otherwise nothing opens and pCallback is
     * never given a result.
     */
    public static void a(ProStatusCallback pCallback, Activity pAct, String pGuideId, String pFrom) {
        IapRouterService service = service();
        if (service != null && pAct != null) {
            service.lauchProIntroducePageWithListener(pCallback, pAct, pGuideId, pFrom);
        }
    }
    public static void clearTemplateCenterInfo() {
        IapRouter.clearTemplateCenterInfo();
    }
    /**
     * Forwards pType to IapRouter.clearTemplateId.
     */
    public static void ml(int pType) {
        IapRouter.clearTemplateId(pType);
    }
    public static void fetchAllVipGoodsConfigs() {
        IapRouter.fetchAllVipGoodsConfigs();
    }
    /**
     * With no service, the callback still gets onFailure, so a caller waiting on it is not left
     * hanging; a null callback is skipped.
     */
    public static void freeTrialPay(PurchaseCallback pCallback) {
        IapRouterService service = service();
        if (service != null) {
            service.freeTrialPay(pCallback);
        } else if (pCallback != null) {
            pCallback.onFailure();
        }
    }
    public static String getCategory() {
        return IapRouter.getCategory();
    }
    public static long getEndTime() {
        return IapRouter.getEndTime();
    }
    public static int getFreeTrialDays() {
        return IapRouter.getFreeTrialDays();
    }
    public static String getFreeTrialSkuId() {
        return IapRouter.getFreeTrialSkuId();
    }
    public static String getTemplateId() {
        return IapRouter.getTemplateId();
    }
    /**
     * Hands pCallback to IapRouter.showAutoTriggerDialog without running it here.
     */
    public static void h(Runnable pCallback) {
        IapRouter.showAutoTriggerDialog(pCallback);
    }
    public static void showRetrieveDialog(Activity pAct, int pEntrance) {
        IapRouter.showRetrieveDialog(pAct, pEntrance);
    }
    public static boolean hasFreeTrial() {
        return IapRouter.hasFreeTrial();
    }
    public static boolean isAvailable(String pTag) {
        return IapRouter.isAvailable(pTag);
    }
    public static void launchAutoTriggerProIntroduce(Activity pAct, String pAction) {
        IapRouter.launchAutoTriggerProIntroduce(pAct, pAction);
    }
    public static void launchExchangePage(Context pCtx) {
        IapRouter.launchExchangePage(pCtx);
    }
    /**
     * pCtx is not null-checked here, unlike the activity in the callback form of a. With no
     * service, pCallback is never invoked.
     */
    public static void launchProHome(Context pCtx, String pGuideId, ProStatusCallback pCallback, String pTemplateId) {
        IapRouterService service = service();
        if (service != null) {
            service.launchProHome(pCtx, pGuideId, pCallback, pTemplateId);
        }
    }
    public static void launchSecondProIntroduce(Activity pAct) {
        IapRouter.lauchSecondProIntroduce(pAct);
    }
    public static void notifyTriggerAds(Activity pAct, boolean pAutoTrigger) {
        IapRouterService service = service();
        if (service != null) {
            service.notifyTriggerAds(pAct, pAutoTrigger);
        }
    }
    /**
     * Uses the same fallback as freeTrialPay: a missing service becomes an immediate onFailure on
     * a non-null callback, and this class never calls onSuccess itself.
     */
    public static void pay(PayChannel pChannel, String pSkuId, PurchaseCallback pCallback) {
        IapRouterService service = service();
        if (service != null) {
            service.pay(pChannel, pSkuId, pCallback);
        } else if (pCallback != null) {
            pCallback.onFailure();
        }
    }
    /**
     * Forwards pType and the id list to IapRouter.recordTemplateId.
     */
    public static void f(int pType, List<String> pTIDList) {
        IapRouter.recordTemplateId(pType, pTIDList);
    }
    public static void restore() {
        IapRouter.restore();
    }
    public static void restoreProInfo() {
        IapRouter.restoreProInfo();
    }
    public static void setProFrom(String pFrom) {
        IapRouter.setProFrom(pFrom);
    }
    public static void setTemplateCenterInfo(String pTemplateId, String pLink, String pName, String pImgURL) {
        IapRouter.setTemplateCenterInfo(pTemplateId, pLink, pName, pImgURL);
    }
    public static boolean isSupportPayGoogleChannel() {
        return IapRouter.isSupportPayGoogleChannel();
    }
    /**
     * pTag becomes the guide id and the template id is null, so this is launchProHome with no
     * template.
     */
    public static void a(Context pCtx, String pTag, ProStatusCallback pCallback) {
        launchProHome(pCtx, pTag, pCallback, null);
    }
    public static native	boolean	amt();
    public static native	boolean	amu();


    /**
     * Non-organic users are offered the "_fb" products.
     */
    public static boolean isFbSkuEnabled() {
        return IapRouter.isNoneOrganicUser();
    }

    /**
     * Nothing is cached: each call asks ServiceLocator again, and callers must handle a null
     * result.
     */
    private static IapRouterService service() {
        return ServiceLocator.getService(IapRouterService.class);
    }

    /**
     * Channel values pass unchanged through pay to IapRouterService.pay.
     */
    public enum PayChannel {
        PAY_CHANNEL_GOOGLE,
        PAY_CHANNEL_HUAWEI,
        PAY_CHANNEL_ALIPAY,
        PAY_CHANNEL_WECHAT
    }
    /**
     * Callers of pay and freeTrialPay receive one of these; the only method this class raises
     * itself is onFailure.
     */
    public interface PurchaseCallback {
        public void	onSuccess();
        public void	onFailure();
    }
    public interface ProStatusCallback {
        public void	onResult(boolean pActive);
    }
}
