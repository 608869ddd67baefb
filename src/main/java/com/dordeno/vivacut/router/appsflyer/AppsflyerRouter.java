/*
 * Static facade over IAppsflyerService that fetches the provider from ServiceLocator on every call
 * and forwards to it. initAppsflyer, setAppsflyerUserID and recordEvent do nothing when no
 * provider is registered. In that case isOrganic, isNoneOrganicTictok and isDataLoaded all report
 * true instead.
 */
package com.dordeno.vivacut.router.appsflyer;

import android.app.Application;
import android.content.Context;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;

import java.util.Map;

public class AppsflyerRouter {

    public static void initAppsflyer(Application application) {
        IAppsflyerService iAppsflyerService = ServiceLocator.getService(IAppsflyerService.class);
        if (iAppsflyerService == null) {
            return;
        }
        iAppsflyerService.initAppsflyer(application);
    }

    public static void setAppsflyerUserID(String userID) {
        IAppsflyerService iAppsflyerService = ServiceLocator.getService(IAppsflyerService.class);
        if (iAppsflyerService == null) {
            return;
        }
        iAppsflyerService.setAppsflyerUserID(userID);
    }

    /**
     * The map goes to the provider untouched, and its raw type lets callers pass any Map.
     */
    public static void recordEvent(Context context, String eventName, Map hashMap) {
        IAppsflyerService iAppsflyerService = ServiceLocator.getService(IAppsflyerService.class);
        if (iAppsflyerService == null) {
            return;
        }
        iAppsflyerService.recordEvent(context, eventName, hashMap);
    }

    /**
     * Returns the boxed Boolean straight from the provider, so a null from it reaches the caller
     * and would throw if the caller unboxes it.
     */
    public static Boolean isOrganic() {
        IAppsflyerService iAppsflyerService = ServiceLocator.getService(IAppsflyerService.class);
        if (iAppsflyerService == null) {
            return true;
        }
        return iAppsflyerService.isOrganic();
    }

    public static Boolean isNoneOrganicTictok() {
        IAppsflyerService iAppsflyerService = ServiceLocator.getService(IAppsflyerService.class);
        if (iAppsflyerService == null) {
            return true;
        }
        return iAppsflyerService.isNoneOrganicTictok();
    }

    /**
     * With no provider this reports true, so a caller waiting for it to become true proceeds at
     * once.
     */
    public static boolean isDataLoaded() {
        IAppsflyerService iAppsflyerService = ServiceLocator.getService(IAppsflyerService.class);
        if (iAppsflyerService == null) {
            return true;
        }
        return iAppsflyerService.isDataLoaded();
    }
}
