/*
 * Static facade that forwards app-level calls to the IAppService found through ServiceLocator:
 * screen starts, pro-intro state, project and media source types, banners, debug logging and
 * activity cleanup. Each method looks the service up again on every call instead of caching it.
 * The fallback when no service is found differs by method: false, 0, null or an empty string, and
 * void methods simply do nothing. backToHome is the one method that goes through AppNavigator
 * instead of the service.
 */
package com.dordeno.vivacut.router.app;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observer;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.platform.support.api.model.BannerConfig;
import com.dordeno.vivacut.router.RouteNavigator;
import com.dordeno.vivacut.router.kiwi.LDPProtect;

import java.util.List;

public class AppRouter extends RouteNavigator {
    /** Set when the install came from a TikTok campaign (a non-organic install). */
    private static volatile boolean tiktokNonOrganic;

    public static void setTiktokNonOrganic(boolean nonOrganic) {
        tiktokNonOrganic = nonOrganic;
    }

    /** Leaves the given screen for the home page. */
    public static void backToHome(FragmentActivity activity) {
        // The home page is opened first, with this activity as the navigation context, and only
        // then is the activity finished. A null activity does neither.
        if (activity == null) {
            return;
        }
        AppNavigator.openHome(activity);
        activity.finish();
    }

    /**
     * bundle may be null, and the one-argument overload passes null. Without a service the call is
     * dropped and nothing starts.
     */
    public static void startActivity(String url, Bundle bundle) {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service != null) {
            service.startActivity(url, bundle);
        }
    }

    public static void startActivity(String url) {
        startActivity(url, null);
    }

    public static void doContactUs(Activity activity) {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service != null) {
            service.doContactUs(activity);
        }
    }

    /**
     * Returns false both for a null activity and for a missing service, so false doesn't tell the
     * caller which case happened. Otherwise the service's answer is returned unchanged.
     */
    public static boolean showVCMMedia(Activity activity, String vcmId, String title, String todoContent, String extend) {
        if (activity == null) {
            return false;
        }
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service != null) {
            return service.showVCMMedia(activity, vcmId, title, todoContent, extend);
        }
        return false;
    }

    /**
     * Returns null, not an empty list, when no service is found, so callers must check before
     * iterating.
     */
    public static List<String> getAllTombstones() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service != null) {
            return service.getAllTombstones();
        }
        return null;
    }

    public static void delAllTombstones() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service != null) {
            service.delAllTombstones();
        }
    }

    /**
     * Without a service this reports that the agreement has not been accepted (false).
     */
    public static boolean hasAcceptAgreementIfNeed() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service != null) {
            return service.hasAcceptAgreementIfNeed();
        }
        return false;
    }

    public static void saveGlobleProInfoToLocal(String proInfos) {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service != null) {
            service.saveGlobleProInfoToLocal(proInfos);
        }
    }

    /**
     * Falls back to an empty string, unlike getCountryCode and getMediaSourceName, which fall back
     * to null.
     */
    public static String getGlobleLocalProInfoTo() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service != null) {
            return service.getGlobleLocalProInfoTo();
        } else {
            return "";
        }
    }

    public static boolean isEnableEngLogAll() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return false;
        }
        return service.isEnableEngLogAll();
    }

    /**
     * busiCode is passed as the service's source parameter. With no service the result is false.
     */
    public static boolean interceptedByProIntro(Activity activity, int type, int from, String busiCode) {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return false;
        }
        return service.interceptedByProIntro(activity, type, from, busiCode);
    }

    /**
     * The shown-flag getter returns false without a service and the setter below is dropped, so
     * this pair keeps no state of its own.
     */
    public static boolean isProIntroActHasShowed() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return false;
        } else {
            return service.isProIntroActHasShowed();
        }
    }

    public static void setProIntroActHasShowed() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return;
        } else {
            service.setProIntroActHasShowed();
        }
    }

    /**
     * Returns 0 without a service, which a caller cannot tell apart from a stored count of 0.
     */
    public static int getAutoTriggerProIntroLaunchCount() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return 0;
        } else {
            return service.getAutoTriggerProIntroLaunchCount();
        }
    }

    public static void setAutoTriggerProIntroLaunchCount(int count) {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return;
        } else {
            service.setAutoTriggerProIntroLaunchCount(count);
        }
    }

    /**
     * Calls the service's getContryCode and returns null, not an empty string, when no service
     * exists.
     */
    public static String getCountryCode() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return null;
        } else {
            return service.getContryCode();
        }
    }

    public static void setPageListener(Activity activity) {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return;
        } else {
            service.setPageListener(activity);
        }
    }

    /**
     * initDebugWebLog and unInitDebugWebLog are separate forwards; this class keeps no record of
     * whether debug web logging is on.
     */
    public static void initDebugWebLog() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return;
        } else {
            service.initDebugWebLog();
        }
    }

    public static void unInitDebugWebLog() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return;
        } else {
            service.unInitDebugWebLog();
        }
    }

    public static String getMediaSourceName() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return null;
        } else {
            return service.getMediaSourceName();
        }
    }

    /**
     * May return null when no service is present, so URLs must be read behind a null check.
     */
    public static UrlProvider getUrlProvider() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return null;
        } else {
            return service.getUrlProvider();
        }
    }

    /**
     * Without a service both the clear and the set are dropped, and getProjectType then returns an
     * empty string.
     */
    public static void clearProjectType() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return;
        } else {
            service.clearProjectType();
        }
    }

    public static void setProjectType(String project_type) {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return;
        } else {
            service.setProjectType(project_type);
        }
    }

    @LDPProtect
    public static String getProjectType() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return "";
        } else {
            return service.getProjectType();
        }
    }

    @LDPProtect
    public static String getAppMediaSourceType() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return "";
        } else {
            return service.getAppMediaSourceType();
        }
    }

    @LDPProtect
    public static void setAppMediaSourceType(String mediaSourceType) {
        // The service method declares throws Exception, so any exception from it, checked or not,
        // is caught and discarded here. Callers get no signal that the update failed.
        try {
            applyAppMediaSourceType(mediaSourceType);
        } catch (Exception e) {

        }
    }

    @LDPProtect
    private static void applyAppMediaSourceType(String mediaSourceType) throws Exception {
        // Returns quietly when no service is found, which setAppMediaSourceType cannot tell apart
        // from a successful update.
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return;
        } else {
            service.setAppMediaSourceType(mediaSourceType);
        }
    }

    @LDPProtect
    public static void getAppBanner(String positionId, String pageId, int posType, String tempPosition, Observer<BannerConfig> bannerConfig, boolean fromRemote) {
        // The banner result arrives through the bannerConfig observer. Without a service the
        // observer is never called, so it gets neither a value nor an error.
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return;
        } else {
            service.getAppBanner(positionId, pageId, posType, tempPosition, bannerConfig, fromRemote);
        }
    }

    /**
     * Forwards to the service; with no service, no activity is closed.
     */
    public static void killAllActivity() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return;
        } else {
            service.killAllActivity();
        }
    }

    /**
     * Without a service this returns 0, and getStateABTagListFeatched returns false.
     */
    public static long getHomeFirstLuanchTime() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return 0;
        } else {
            return service.getHomeFirstLuanchTime();
        }
    }

    public static boolean getStateABTagListFeatched() {
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return false;
        } else {
            return service.getStateABTagListFeatched();
        }
    }
}
