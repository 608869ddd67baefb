/*
 * Serves the router's IAP calls: it launches the pro home, intro and exchange pages, passes
 * payments and queries to IapService, ProService, VipGoodsManager and ProStatsStore, and gates an
 * auto-trigger callback. The launch methods that take a ProStatusCallback register this object on
 * the default EventBus and keep the listener in payResultListener. When a pay-result or restore
 * event arrives, notifyProStatus reports isProUser to that listener once and unregisters this
 * object. Only one listener is held at a time, so a later launch replaces one that hasn't been
 * answered yet. Card payments wrap the PurchaseCallback in PayCallbackAdapter, whose result comes
 * back through handlePayResult.
 */
package com.dordeno.vivacut.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dordeno.mobile.component.utils.AppContextUtils;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductInfo;
import com.dordeno.vivacut.device.AppKeyProvider;
import com.dordeno.vivacut.iap.exchange.ExchangeCodeActivity;
import com.dordeno.vivacut.iap.home.ProHomeActivity;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.mobile.platform.iap.model.VipGoodsConfig;
import com.dordeno.vivacut.iap.entitlement.sku.ProSkuIds;
import com.dordeno.vivacut.iap.front.ProIntroAct;
import com.dordeno.vivacut.iap.front.autotrigger.AutoTriggerProIntroActivity;
import com.dordeno.vivacut.iap.front.second.SecondProIntroActivity;
import com.dordeno.vivacut.iap.result.RestoreResult;
import com.dordeno.vivacut.iap.retrieve.RetrieveDialog;
import com.dordeno.vivacut.iap.tracking.ProStatsStore;
import com.dordeno.vivacut.iap.vipgoods.VipGoodsManager;
import com.dordeno.vivacut.iap.utils.IapUtils;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.device.AppFlavor;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.iap.IapNativeRouter;
import com.dordeno.vivacut.router.iap.IapRouterService;
import com.dordeno.vivacut.router.kiwi.LDPProtect;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@LDPProtect
public class IapRouterServiceImpl implements IapRouterService {
    @Override
    public void init(Context context) {
    }

    /**
     * Logs the source, then opens the pro home page with a custom open animation. It passes the
     * source twice: inside the "extend" JSON string and as "iap_from_params". It then waits for
     * the pro status through EventBus.
     */
    @Override
    public void launchProHome(Context context, String from, IapNativeRouter.ProStatusCallback payResultListener, String prohomeType) {
        // With a null context it falls back to the application context, which is not an Activity,
        // so the new-task flag below is then always added.
        if (context == null) {
            context = AppContextUtils.getAppContext();
        }
        ProStatsStore.ProFromStats.log(from);
        Intent intent = new Intent(context, ProHomeActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle bundle = new Bundle();
        // The "extend" JSON carries the device user id and the source. If put throws, the keys
        // written so far are kept and the page still launches.
        JSONObject extend = new JSONObject();
        try {
            extend.put("DUID", DeviceUserRouter.getDuid());
            extend.put("From", from);
        } catch (Exception ignored) {
            // the extras are optional, launch without them
        }
        bundle.putString("extend", extend.toString());
        intent.putExtras(bundle);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.anim_pro_home_open_in, R.anim.anim_pro_home_open_out);
        intent.putExtra("iap_from_params", from);
        // The style extra is added only for a non-null, non-empty type, so the page falls back to
        // its own default otherwise.
        if (!TextUtils.isEmpty(prohomeType)) {
            intent.putExtra("iap_pro_home_style", prohomeType);
        }
        ActivityCompat.startActivity(context, intent, options.toBundle());
        // EventBus rejects a second registration of the same subscriber, so registration is
        // guarded. It happens after the start call, so a failed start leaves nothing registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Overwrites any listener still waiting from an earlier launch; that earlier listener is
        // never called.
        this.payResultListener = payResultListener;
    }

    /**
     * The result comes back to the caller's onActivityResult under requestCode; no EventBus
     * listener is involved.
     */
    @Override
    public void lauchProIntroducePage(Activity activity, int iap_pro_intro_style, int requestCode, String from) {
        ProStatsStore.ProFromStats.log(from);
        activity.startActivityForResult(new Intent(activity, ProIntroAct.class).putExtra("iap_from_params", from), requestCode);
    }

    /**
     * Works like launchProHome but opens the intro page with a plain startActivity. The activity
     * must be non-null, and the proIntroduceType value is not passed on to the page.
     */
    @Override
    public void lauchProIntroducePageWithListener(IapNativeRouter.ProStatusCallback payResultListener, Activity activity, String from, String proIntroduceType) {
        ProStatsStore.ProFromStats.log(from);
        activity.startActivity(new Intent(activity, ProIntroAct.class).putExtra("iap_from_params", from));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.payResultListener = payResultListener;
    }

    @Override
    public void launchSecondProIntroduce(Activity activity) {
        activity.startActivity(new Intent(activity, SecondProIntroActivity.class));
    }

    /**
     * The source travels under its own extra key, "auto_trigger_prointro_from", rather than
     * "iap_from_params".
     */
    @Override
    public void launchAutoTriggerProIntroduce(Activity activity, String from) {
        ProStatsStore.ProFromStats.log(from);
        activity.startActivity(new Intent(activity, AutoTriggerProIntroActivity.class).putExtra("auto_trigger_prointro_from", from));
    }

    @Override
    public void notifyTriggerAds(Activity activity, boolean isAdExposure) {
    }

    /**
     * Applies the same null-context fallback and new-task rule as launchProHome, with the main
     * enter and exit animations.
     */
    @Override
    public void launchExchangePage(Context context) {
        if (context == null) {
            context = AppContextUtils.getAppContext();
        }
        Intent intent = new Intent(context, ExchangeCodeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityCompat.startActivity(context, intent,
                ActivityOptionsCompat.makeCustomAnimation(context, R.anim.anim_main_enter, R.anim.anim_main_exit).toBundle());
    }

    /**
     * Runs the runnable only when all five checks below pass; otherwise it returns silently, and
     * the caller gets no signal.
     */
    @Override
    public void showAutoTriggerDialog(Runnable runnable) {
        boolean mediaSourceAllowed = true;
        boolean methodModified;
        // If mX's modifiers differ from the expected value, the gate closes.
        try {
            // 257 is Modifier.PUBLIC | Modifier.NATIVE
            methodModified = IapService.class.getMethod("mX").getModifiers() != 257;
        } catch (Exception e) {
            // If the reflective lookup fails, the method is treated as unmodified, so this check
            // alone does not close the gate.
            methodModified = false;
        }
        List<ProductInfo> products = IapService.getInstance().mX();
        // Needs at least one product whose isValid() is true; a null or empty list leaves this
        // false.
        boolean hasValidProduct = false;
        if (products != null && products.size() > 0) {
            for (ProductInfo product : products) {
                if (product.isValid()) {
                    hasValidProduct = true;
                    break;
                }
            }
        }
        // Compares the simple class name of the application context with a fixed name, so a
        // subclass or renamed application class fails this check.
        boolean isVivaApplication = "VivaApplication".equals(AppContextUtils.getAppContext().getClass().getSimpleName());
        boolean autoTriggerEnabled = IapUtils.isAutoTriggerEnabled();
        String appMediaSourceType = AppRouter.getAppMediaSourceType();
        JsonObject efficacyList = AppConfigRouter.getEfficacyList();
        if (efficacyList != null) {
            JsonElement element = efficacyList.get("android_config_list");
            if (element != null) {
                // The config value is a semicolon-separated list of blocked media sources. For
                // example, with "a;b" and a media source type of "b", the gate closes. An empty or
                // null media source type never matches.
                for (String source : element.getAsString().split(";")) {
                    if (!TextUtils.isEmpty(appMediaSourceType) && appMediaSourceType.equals(source)) {
                        mediaSourceAllowed = false;
                        break;
                    }
                }
            }
        }
        if (!methodModified && hasValidProduct && isVivaApplication && autoTriggerEnabled && mediaSourceAllowed) {
            runnable.run();
        }
    }

    @Override
    public void showRetrieveDialog(Activity activity, int location) {
        new RetrieveDialog(activity, null, location, null).show();
    }

    /**
     * Any exception, including one from mapping the channel name, reaches the callback as
     * onFailure. A null callback is allowed.
     */
    @Override
    public void pay(IapNativeRouter.PayChannel payChannel, String productId, IapNativeRouter.PurchaseCallback payCallback) {
        try {
            String payChanelType = getPayChanelType(payChannel);
            IapService.getInstance().pay(AppContextUtils.getAppContext(), payChanelType, productId, new PayCallbackAdapter(payCallback));
        } catch (Exception e) {
            if (null != payCallback) {
                payCallback.onFailure();
            }
        }
    }

    /**
     * Buys the trial package on the Huawei or Google channel, chosen by the current build flavor.
     */
    @Override
    public void freeTrialPay(IapNativeRouter.PurchaseCallback payCallback) {
        try {
            String freeTryGood = getFreeTryGood();
            // With no free-trial days there is no SKU, and it returns without calling the callback
            // at all.
            if (TextUtils.isEmpty(freeTryGood)) {
                return;
            }
            String channel = AppFlavor.HuaWei.getFlavor().equals(AppKeyProvider.getCurrentFlavor())
                    ? "pay_channel_huawei" : "pay_channel_google";
            IapService.getInstance().pay(AppContextUtils.getAppContext(), channel, freeTryGood, new TrialPayCallbackAdapter(payCallback));
        } catch (Exception e) {
            if (null != payCallback) {
                payCallback.onFailure();
            }
        }
    }

    /**
     * True only when ProService reports more than zero trial days.
     */
    @Override
    public boolean hasFreeTrial() {
        return getFreeTrialDays() > 0;
    }

    @Override
    public String getFreeTrialSkuId() {
        return getFreeTryGood();
    }

    @Override
    public int getFreeTrialDays() {
        return ProService.getInstance().getFreeTrialDays();
    }

    @Override
    public boolean isProUser() {
        return ProService.getInstance().isProUser();
    }

    @Override
    public boolean isAvailable(String skuId) {
        return ProService.getInstance().isSkuAvailable(skuId);
    }

    @Override
    public void fetchAllVipGoodsConfigs() {
        VipGoodsManager.getInstance().fetchAllVipGoodsConfigs();
    }

    @Override
    public List<String> getVipGoodsConfigs() {
        return goodsIds(VipGoodsManager.getInstance().getVipGoodsConfigs());
    }

    @Override
    public List<String> getNewUserVipGoodsConfigs() {
        return goodsIds(VipGoodsManager.getInstance().getNewUserVipGoodsConfigs());
    }

    @Override
    public String getProSign() {
        return ProService.getInstance().getProSign();
    }

    @Override
    public void restore() {
        ProService.getInstance().restoreProInfo();
    }

    @Override
    public void setProFrom(String From) {
        ProStatsStore.ProFromStats.log(From);
    }

    @Override
    public String getPurchaseAll() {
        return ProStatsStore.ProButtonStats.value();
    }

    @Override
    public void logProInfo(String type) {
        ProStatsStore.ProUsedTracker.log(type);
    }

    @Override
    public String getTemplateId() {
        return ProStatsStore.TemplateInfoStats.getTemplateId();
    }

    @Override
    public void recordTemplateId(int index, List<String> tid) {
        ProStatsStore.TemplateFeatureStats.saveTemplateBase(index, tid);
    }

    @Override
    public void clearTemplateId(int index) {
        ProStatsStore.TemplateFeatureStats.clear(index);
    }

    @Override
    public void restoreProInfo() {
        ProService.getInstance().restoreProInfo();
    }

    @Override
    public void setTemplateCenterInfo(String tcid, String category, String templateId, String unlock) {
        ProStatsStore.TemplateInfoStats.setVvcId(tcid);
        ProStatsStore.TemplateInfoStats.setCategory(category);
        ProStatsStore.TemplateInfoStats.setTemplateId(templateId);
    }

    @Override
    public void clearTemplateCenterInfo() {
        ProStatsStore.TemplateInfoStats.clear();
    }

    @Override
    public String getCategory() {
        return ProStatsStore.TemplateInfoStats.getCategory();
    }

    /**
     * Returns 0 when that VIP item is missing or not valid, so callers cannot tell "never bought"
     * from "expired".
     */
    @Override
    public long getEndTime() {
        PurchaseItem vip = ProService.getInstance().getVipGoods("domestic_purchase_vip");
        return vip == null || !vip.isValid() ? 0 : vip.getExpiry();
    }

    /**
     * Returns an empty string rather than null when there is no trial, which is what
     * freeTrialPay's isEmpty check relies on.
     */
    private String getFreeTryGood() {
        return ProService.getInstance().getFreeTrialDays() > 0 ? ProSkuIds.getMonthlyProTrialPackageId() : "";
    }

    /**
     * Strips the 12-character enum prefix and lowercases the rest, so PAY_CHANNEL_GOOGLE becomes
     * "pay_channel_google". Locale.US keeps the lowercasing independent of the device language. An
     * enum name shorter than the prefix throws here.
     */
    private String getPayChanelType(IapNativeRouter.PayChannel payChannel) {
        return "pay_channel_" + payChannel.name().substring("PAY_CHANNEL_".length()).toLowerCase(Locale.US);
    }

    /**
     * The one listener waiting for a pro status; it is set by the launch methods and cleared by
     * notifyProStatus.
     */
    private IapNativeRouter.ProStatusCallback payResultListener;

    /**
     * Delivered on the main thread, so the listener is called on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(com.dordeno.vivacut.iap.result.ProductInfo event) {
        notifyProStatus();
    }

    /**
     * A restore result also ends the wait, so the listener hears the status either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFrontPurchaseLeave(RestoreResult event) {
        notifyProStatus();
    }

    /**
     * The page the listener waited for has closed: it hears the pro status once, then is dropped.
     */
    private void notifyProStatus() {
        // The field is cleared and this object unregistered before the callback runs, so a
        // listener that launches again re-registers and keeps its new listener.
        IapNativeRouter.ProStatusCallback listener = payResultListener;
        payResultListener = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (listener != null) {
            listener.onResult(isProUser());
        }
    }

    /**
     * A null config list gives an empty list, never null. Ids keep the order of the configs.
     */
    private static List<String> goodsIds(List<VipGoodsConfig> configs) {
        List<String> ids = new ArrayList<>();
        if (configs != null) {
            for (VipGoodsConfig config : configs) {
                ids.add(config.goodsId);
            }
        }
        return ids;
    }

    /**
     * Maps success to onSuccess and anything else to onFailure, with a null callback tolerated.
     * The third argument is the order id passed in by PayCallbackAdapter.
     */
    static void handlePayResult(IapNativeRouter.PurchaseCallback callback, final PayResult result, String channel) {
        if (result.isSuccess()) {
            if (null != callback) {
                callback.onSuccess();
            }
        } else {
            if (null != callback) {
                callback.onFailure();
            }
        }
    }

    /**
     * Maps a free-trial purchase result the same way as handlePayResult.
     */
    static void handleFreeTrialResult(IapNativeRouter.PurchaseCallback callback, final PayResult result, String channel) {
        if (result.isSuccess()) {
            if (null != callback) {
                callback.onSuccess();
            }
        } else {
            if (null != callback) {
                callback.onFailure();
            }
        }
    }

    /**
     * Reports whether ProService supports the same channel string that getPayChanelType produces
     * for PAY_CHANNEL_GOOGLE.
     */
    @Override
    public boolean isSupportPayGoogleChannel() {
        return ProService.getInstance().isPayChannelSupported("pay_channel_google");
    }

}
