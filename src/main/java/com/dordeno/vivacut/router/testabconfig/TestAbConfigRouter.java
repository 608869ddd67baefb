/*
 * Reads A/B test settings through ITestABConfigService, resolved from ServiceLocator afresh on
 * every call, and turns single keys into booleans or ints for callers. Each accessor picks its own
 * fallback when no service is found, for example true for the home page and rate dialog checks,
 * false for most switches, and 1 for free_to_use_mission. The home page and version checks also
 * return false outright when DeviceUserRouter.isVMixFlavor() is true, and they catch exceptions
 * from the lookup.
 */
package com.dordeno.vivacut.router.testabconfig;

import android.app.Application;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.SystemInfoUtils;
import com.dordeno.vivacut.router.device.DeviceUserRouter;

public class TestAbConfigRouter {

    public static void init(Application application, boolean isDebug) {
        ITestABConfigService service = ServiceLocator.getService(ITestABConfigService.class);
        if (service != null) {
            service.init(application, isDebug);
        }
    }

    /**
     * Returns 0 both when no service exists and when the service reports 0, so callers cannot tell
     * the two apart.
     */
    public static int getIntConfig(String key) {
        ITestABConfigService service = ServiceLocator.getService(ITestABConfigService.class);
        return service == null ? 0 : service.getABConfigInt(key);
    }

    /**
     * 返回 Home_page 开关是否为 1（默认开启）
     */
    public static boolean isHomePageEnabled() {
        // The flavor check runs before any lookup, so in that flavor the config value is never
        // consulted.
        if (DeviceUserRouter.isVMixFlavor()) {
            return false;
        }
        try {
            ITestABConfigService service = ServiceLocator.getService(ITestABConfigService.class);
            // A missing service counts as enabled; otherwise the value must equal exactly 1, with
            // 1 passed as the default, so a configured 2 or 0 disables it.
            return service == null || service.getABConfigInt("Home_page", 1) == 1;
        } catch (Exception exp) {
            // Any exception during lookup also falls back to enabled.
            return true;
        }
    }

    /**
     * 判断当前版本是否需要更新
     */
    public static boolean isVersionUpgradeNeeded() {
        if (DeviceUserRouter.isVMixFlavor()) {
            return false;
        }
        try {
            ITestABConfigService service = ServiceLocator.getService(ITestABConfigService.class);
            // Compares the configured version code with the installed one: a config value of 120
            // against an installed 118 gives true, while 118 or lower gives false; no service or
            // an exception also gives false.
            return service != null && service.getABConfigInt("Version_Upgrade") > SystemInfoUtils.getVersionCode();
        } catch (Exception exp) {
            return false;
        }
    }

    /**
     * gallery_add_video_logic 是否为 1（默认 1）
     */
    /**
     * landing_page 为 1 时，未改动的工程退出编辑器即关闭编辑页（默认 0）
     */
    public static boolean shouldFinishOnExit() {
        ITestABConfigService service = ServiceLocator.getService(ITestABConfigService.class);
        // Only an exact value of 1 gives true; a missing service or the passed default of 0 gives
        // false.
        return service != null && service.getABConfigInt(TestAbConfigKeys.Keys.landingPage, 0) == 1;
    }

    /**
     * course_title_show 为 1 时，编辑页标题栏显示教程入口（默认 0）
     */
    public static boolean isCourseTitleEnabled() {
        ITestABConfigService service = ServiceLocator.getService(ITestABConfigService.class);
        return service != null && service.getABConfigInt("course_title_show", 0) == 1;
    }

    public static boolean isGalleryAddVideoLogic() {
        ITestABConfigService service = ServiceLocator.getService(ITestABConfigService.class);
        // Unlike the rate dialog check, a missing service yields false here even though the
        // default passed to the service is 1.
        if (service == null) {
            return false;
        }
        return service.getABConfigInt("gallery_add_video_logic", 1) == 1;
    }

    /**
     * 免导用户:0代表关闭，1代表开启
     *
     * @return true:开启免导逻辑，false:关闭免导逻辑
     */
    public static boolean isRestrictionUser() {
        ITestABConfigService service = ServiceLocator.getService(ITestABConfigService.class);
        if (service == null) {
            return false;
        }
        // No default is passed, so what an absent key returns depends on the service
        // implementation; only exactly 1 turns the logic on.
        return service.getABConfigInt("free_to_use_Switch") == 1;
    }

    /**
     * @return free_to_use_mission 配置值，无服务时为 1
     */
    public static int getFreeToUseMission() {
        ITestABConfigService service = ServiceLocator.getService(ITestABConfigService.class);
        if (service == null) {
            // Without a service the mission value is 1, not 0.
            return 1;
        }
        return service.getABConfigInt("free_to_use_mission");
    }

    /**
     * rate_dialog_style 是否为 2（默认 2）
     */
    public static boolean isRateDialogStyle2() {
        ITestABConfigService service = ServiceLocator.getService(ITestABConfigService.class);
        if (service == null) {
            // A missing service is treated as style 2, matching the default of 2 passed to the
            // lookup.
            return true;
        }
        return service.getABConfigInt("rate_dialog_style", 2) == 2;
    }

    /**
     * Reward ad configuration
     */
    public static int getRewardAdShow() {
        ITestABConfigService service = ServiceLocator.getService(ITestABConfigService.class);
        if (service == null) {
            return 0;
        }
        // Returns the raw int, with 0 both for a missing service and as the default passed to the
        // lookup.
        return service.getABConfigInt("reward_ad_show", 0);
    }
}
