/*
 * Declares the AppsFlyer calls that AppsflyerRouter forwards to, plus getAppsFlyerDeviceId, which
 * takes a Context.
 */
package com.dordeno.vivacut.router.appsflyer;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface IAppsflyerService extends IProvider {

    void initAppsflyer(Application application);

    void setAppsflyerUserID(String userId);

    void recordEvent(Context context, String eventName, Map hashMap);

    /**
     * The return type is a boxed Boolean, so an implementation may return null, and
     * AppsflyerRouter passes it on unchanged.
     */
    Boolean isOrganic();

    Boolean isNoneOrganicTictok();

    boolean isDataLoaded();

    String getAppsFlyerDeviceId(Context context);
}
