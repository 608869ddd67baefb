package com.dordeno.vivacut.editor.promotion;

import android.app.Activity;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.JsonUtils;
import com.dordeno.mobile.component.utils.runtime.RuntimeStatus;
import com.dordeno.vivacut.editor.util.LaunchPrefs;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.app.mediasrc.MediaSrcRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.iap.IapRouter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PromotionManager {
    private static IapRouter.ProStatusListener callback;
    /**
     * Weak, so the stored activity can still be collected; onMediaVCMReady proceeds only while it
     * is alive.
     */
    private static WeakReference<Activity> activityRef = null;
    /**
     * When true, showPromotion and onMediaVCMReady do nothing.
     */
    public static volatile Boolean promotionDisabled = false;
    /**
     * Set on every showPromotion call before any check; launchAutoPromotion requires it.
     */
    private static volatile Boolean promotionShown = false;
    /**
     * Limits the auto promotion to one launch per process.
     */
    public static volatile Boolean autoLaunched = false;
    private static List<String> vcmWhitelist = new ArrayList<>();

    public static boolean showPromotion(Activity activity) {
        if (activity != null) {
            // A null activity keeps the previously stored reference.
            activityRef = new WeakReference<>(activity);
        }
        promotionShown = true;
        String extra = JsonUtils.getString(MediaSrcRouter.getMediaVCMTodoExtra(), "cutExtend");
        boolean hasType = hasPromotionType(extra);
        if (RuntimeStatus.isActive(1) && !promotionDisabled.booleanValue() && hasType) {
            if (DeviceUserRouter.isDomeFlavor()) {
                String appkeySuffix = DeviceUserRouter.getAppkeySuffix();
                // Only listed suffixes get the pro home. setVip then stops a repeat because isVip
                // is checked first. This branch returns false even when it launches.
                if (vcmWhitelist.contains(appkeySuffix) && RuntimeStatus.isActive(1) && !LaunchPrefs.isVip()) {
                    IapRouter.launchProHome(AppContextHolder.getContext(), "lauch_promo_auto_enter", null);
                    LaunchPrefs.setVip();
                }
            } else {
                // Falls back to 0 when promotion_type is absent; types other than 0 and 1 fall
                // through to false.
                int promotionType = JsonUtils.getInt(extra, "promotion_type", 0);
                if (promotionType == 0) {
                    return launchAutoPromotion(extra);
                }
                if (promotionType == 1) {
                    return showVcmMedia();
                }
            }
        }
        return false;
    }

    private static boolean launchAutoPromotion(String extra) {
        String source = MediaSrcRouter.getMediaVCMTodoCode() + "_" + MediaSrcRouter.getMediaSrcType() + "_" + MediaSrcRouter.getMediaSrcVCMId();
        if (!promotionShown.booleanValue() || autoLaunched.booleanValue()) {
            return false;
        }
        autoLaunched = true;
        if (DeviceUserRouter.isDomeFlavor()) {
            IapRouter.launchProHome(AppContextHolder.getContext(), "lauch_promo_auto_ready" + source, callback);
        } else {
            // Close time defaults to 5 when front_close_time is absent and is passed as a string.
            String closeTime = "" + JsonUtils.getInt(extra, "front_close_time", 5);
            IapRouter.lauchProIntroducePageWithListener(callback, activityRef.get(), "lauch_promo_auto_enter" + source, closeTime);
        }
        // Marking VIP makes later showVcmMedia calls return false and isPromotionActive return
        // true.
        LaunchPrefs.setVip();
        return true;
    }

    private static boolean showVcmMedia() {
        // Short-circuiting means showVCMMedia runs only when neither flag is set, and the shown
        // flag is saved only if that call returns true.
        if (LaunchPrefs.isVip() || LaunchPrefs.isVcmShown() || !AppRouter.showVCMMedia(activityRef.get(), "", "", "", "")) {
            return false;
        }
        LaunchPrefs.setVcmShown();
        return true;
    }

    private static boolean hasPromotionType(String json) {
        String promotionType = "";
        try {
            promotionType = new JSONObject(json).optString("promotion_type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(promotionType);
    }

    static void onPromotionClosed(boolean z) {
        if (!AppRouter.isProIntroActHasShowed()) {
            AppRouter.showVCMMedia(activityRef.get(), "", "", "", "");
        }
        PromotionEvents.dispatch(MediaSrcRouter.getMediaVCMTodoCode(), MediaSrcRouter.getMediaVCMTodoContent());
    }

    public static boolean isPromotionActive() {
        return LaunchPrefs.isVip() || LaunchPrefs.isVcmShown();
    }

    public static void onMediaVCMReady() {
        if (promotionDisabled.booleanValue()) {
            return;
        }
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity != null) {
            showPromotion(activity);
        }
    }

    static {
        vcmWhitelist.add("A1");
        vcmWhitelist.add("A2");
        vcmWhitelist.add("A3");
        // The listener is fixed during class initialisation, along with the whitelist.
        callback = PromotionCallback.INSTANCE;
    }
}
