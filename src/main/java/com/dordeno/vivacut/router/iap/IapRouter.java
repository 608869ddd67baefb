/*
 * Routes in-app purchase queries and pages to the IapRouterService registered with ServiceLocator,
 * so callers need no direct link to it. Each method looks the service up again on every call, so a
 * service registered later is picked up without any setup here. When no service is found, queries
 * fall back to false, 0 or "", actions do nothing, and payment calls report failure through the
 * callback. Pro status also counts a restriction-free period, and the renew-note flag and
 * organic-user flag come from app config and the editor service.
 */
package com.dordeno.vivacut.router.iap;

import android.app.Activity;
import android.content.Context;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.vivacut.router.RouteNavigator;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.app.restriction.RestrictionRouter;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.kiwi.LDPProtect;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * fun: 与内购相关的路由
 */
@LDPProtect
final public class IapRouter extends RouteNavigator {

    public static boolean isProUser() {
        // Uses short-circuit OR, so the restriction router is asked only when the service does not
        // already report pro.
        return isProUserFromService() || RestrictionRouter.INSTANCE.isRestrictionFree();
    }

    /**
     * 不考虑限免的情况
     */
    public static boolean isProUserFromService() {
        // A missing service counts as not pro, so this never throws when purchase support is
        // absent.
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        return iapRouterService != null && iapRouterService.isProUser();
    }

    public static int getFreeTrialDays() {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        // Zero trial days stands for both no trial and no service.
        return iapRouterService == null ? 0 : iapRouterService.getFreeTrialDays();
    }

    public static boolean isAvailable(String sku) {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        // With no service every sku reads as unavailable.
        return iapRouterService != null && iapRouterService.isAvailable(sku);
    }

    /**
     * 记录当前模板id
     */
    public static void recordTemplateId(int priority, List<String> from) {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        // The priority is handed on unchanged; clearTemplateId takes the same priority to undo
        // this record.
        if (iapRouterService == null) {
            return;
        }
        iapRouterService.recordTemplateId(priority, from);
    }

    public static void restore() {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            return;
        }
        iapRouterService.restore();
    }

    /**
     * 清理模板记录的id
     */
    public static void clearTemplateId(int priority) {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            return;
        }
        iapRouterService.clearTemplateId(priority);
    }

    public static void launchProHome(Context context, String page, ProStatusListener proStatusListener) {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            return;
        }
        // The fourth argument of the service call is always null from this entry point.
        iapRouterService.launchProHome(context, page, proStatusListener, null);
    }

    public static void lauchProIntroducePageWithListener(IapRouter.ProStatusListener listener, Activity activity, String page, String from) {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        // Unlike the other launchers, this one also returns early on a null activity, so the
        // listener is never called in either case.
        if (iapRouterService == null || activity == null) {
            return;
        }
        iapRouterService.lauchProIntroducePageWithListener(listener, activity, page, from);
    }

    public static void lauchProIntroducePage(Activity activity, int requestCode, int layoutSkuType, String page) {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            return;
        }
        iapRouterService.lauchProIntroducePage(activity, requestCode, layoutSkuType, page);
    }

    public static void lauchSecondProIntroduce(Activity activity) {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            return;
        }
        iapRouterService.launchSecondProIntroduce(activity);
    }

    public static void launchAutoTriggerProIntroduce(Activity activity, String page) {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            return;
        }
        iapRouterService.launchAutoTriggerProIntroduce(activity, page);
    }

    public static void launchExchangePage(Context context) {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            return;
        }
        iapRouterService.launchExchangePage(context);
    }

    public static void pay(IapRouter.PayChannel payChannel, String sku, IapRouter.PayCallback payCallback) {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            // Reporting failure here keeps a caller that waits on the callback from hanging; a
            // null callback is tolerated.
            if (payCallback != null) {
                payCallback.onFailure();
            }
            return;
        }
        // The channel is converted by constant name, so both PayChannel enums must keep the same
        // names: valueOf throws IllegalArgumentException on a name it lacks, and a null payChannel
        // throws NullPointerException.
        iapRouterService.pay(IapNativeRouter.PayChannel.valueOf(payChannel.name()), sku, payCallback);
    }

    public static void freeTrialPay(IapRouter.PayCallback payCallback) {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            // Same failure path as pay, so free-trial callers also always hear back when no
            // service exists.
            if (payCallback != null) {
                payCallback.onFailure();
            }
            return;
        }
        iapRouterService.freeTrialPay(payCallback);
    }

    public static String getFreeTrialSkuId() {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            // An empty sku id stands for no service, as with getTemplateId and getCategory.
            return "";
        }
        return iapRouterService.getFreeTrialSkuId();
    }

    /**
     * Whether product prices carry their renewal note; the remote config "Show_Renew_Note" turns it
     * on.
     */
    public static boolean isShowRenewNote() {
        JsonObject list = AppConfigRouter.getEfficacyList();
        // True only when the key exists and its value reads as the integer 1; a value of 0 or 2, a
        // missing key or a null config all give false.
        return list != null && list.has("Show_Renew_Note") && list.get("Show_Renew_Note").getAsInt() == 1;
    }

    public static boolean isNoneOrganicUser() {
        // Organic status comes from the editor service, not the purchase service, so it works even
        // without IapRouterService.
        IEditorService editorService = ServiceLocator.getService(IEditorService.class);
        return editorService != null && editorService.getIsNoneOrganicUser();
    }

    public static boolean isSupportPayGoogleChannel() {
        IapRouterService service = ServiceLocator.getService(IapRouterService.class);
        return service != null && service.isSupportPayGoogleChannel();
    }

    /** Hears the pro state; a listener overrides the one of these methods that its caller named. */
    public interface ProStatusListener extends IapNativeRouter.ProStatusCallback {
        @Override
        default void onResult(boolean isPro) {
            // One service result fans out to all three hooks in this order; since each hook is a
            // no-op by default, only the overridden one has any effect.
            onProResult(isPro);
            onProStatusChanged(isPro);
            onLaunchResult(isPro);
        }

        default void onLaunchResult(boolean isPro) {
        }

        default void onProResult(boolean isPro) {
        }

        default void onProStatusChanged(boolean isPro) {
        }
    }

    public static void restoreProInfo() {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            return;
        }
        iapRouterService.restoreProInfo();
    }

    public static long getEndTime() {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        // An end time of 0 is returned when there is no service.
        return iapRouterService == null ? 0 : iapRouterService.getEndTime();
    }

    public static void logProInfo(String tag) {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            return;
        }
        iapRouterService.logProInfo(tag);
    }

    public static void fetchAllVipGoodsConfigs() {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            return;
        }
        iapRouterService.fetchAllVipGoodsConfigs();
    }

    public static void showAutoTriggerDialog(Runnable cancelAction) {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            return;
        }
        iapRouterService.showAutoTriggerDialog(cancelAction);
    }


    public static boolean hasFreeTrial() {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        return iapRouterService != null && iapRouterService.hasFreeTrial();
    }

    public static void showRetrieveDialog(Activity activity, int layoutVipSKuType) {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            return;
        }
        iapRouterService.showRetrieveDialog(activity, layoutVipSKuType);
    }

    public static void setProFrom(String from) {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            return;
        }
        iapRouterService.setProFrom(from);
    }

    public static void setTemplateCenterInfo(String templateId, String category, String hotStr, String pageViewCode) {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            return;
        }
        iapRouterService.setTemplateCenterInfo(templateId, category, hotStr, pageViewCode);
    }

    public static void clearTemplateCenterInfo() {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            return;
        }
        iapRouterService.clearTemplateCenterInfo();
    }

    public static String getTemplateId() {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            return "";
        }

        // The service getter is called twice, so a null result becomes "" and callers never get
        // null.
        if (iapRouterService.getTemplateId() == null) {
            return "";
        }
        return iapRouterService.getTemplateId();
    }

    public static String getCategory() {
        IapRouterService iapRouterService = ServiceLocator.getService(IapRouterService.class);
        if (iapRouterService == null) {
            return "";
        }

        // Same null-to-empty guard as getTemplateId, so the result is never null.
        if (iapRouterService.getCategory() == null) {
            return "";
        }
        return iapRouterService.getCategory();
    }

    /**
     * Success and failure are the two outcomes pay and freeTrialPay report back.
     */
    public interface PayCallback extends IapNativeRouter.PurchaseCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * These constant names must match IapNativeRouter.PayChannel, because pay converts them by
     * name.
     */
    public enum PayChannel {
        PAY_CHANNEL_GOOGLE,
        PAY_CHANNEL_ALIPAY,
        PAY_CHANNEL_WECHAT
    }
}
