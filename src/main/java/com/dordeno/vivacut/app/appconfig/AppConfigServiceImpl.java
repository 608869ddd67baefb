/*
 * Reads values from the app config held by AppConfigProvider and relays config events to observers
 * kept in an AppConfigObserverRegistry. Registering a null observer does nothing. When a config is
 * already present, a new observer is called at once with event 1 before it is added, so an
 * observer that registers late still learns the config exists. init does nothing.
 */
package com.dordeno.vivacut.app.appconfig;

import android.content.Context;

import com.google.gson.JsonObject;
import com.dordeno.mobile.platform.support.AppConfigProvider;
import com.dordeno.vivacut.router.app.config.AppConfigObserver;
import com.dordeno.vivacut.router.app.config.AppConfigService;

public class AppConfigServiceImpl implements AppConfigService {

    private AppConfigObserverRegistry mAppConfigRegistry = new AppConfigObserverRegistry();

    @Override
    public void init(Context context) {
    }

    @Override
    public void registerAppConfigObserver(AppConfigObserver observer) {
        _registerStickerObserver(observer);
    }

    @Override
    public void unRegisterAppConfigObserver(AppConfigObserver observer) {
        _unRegisterObserver(observer);
    }

    @Override
    public void notifyObservers(int event) {
        mAppConfigRegistry.notifyObservers(event);
    }

    @Override
    public String getABTestList() {
        // Returns null when either the config or its data is missing; the provider is queried
        // again at each step.
        return AppConfigProvider.getAppConfig() == null || AppConfigProvider.getAppConfig().data == null
                ? null : AppConfigProvider.getAppConfig().data.abTagList;
    }

    @Override
    public String[] getUserPowerList() {
        return AppConfigProvider.getAppConfig() == null || AppConfigProvider.getAppConfig().data == null
                ? null : AppConfigProvider.getAppConfig().data.userPowerList;
    }

    @Override
    public JsonObject getEfficacyList() {
        // A missing config or data gives a new empty JsonObject instead of null, unlike the two
        // getters above.
        return AppConfigProvider.getAppConfig() == null || AppConfigProvider.getAppConfig().data == null
                ? new JsonObject() : AppConfigProvider.getAppConfig().data.efficacyList;
    }

    private void _registerStickerObserver(AppConfigObserver observer) {
        if (observer == null) {
            return;
        }
        // This callback is made directly on the observer before it joins the registry, so it does
        // not go through notifyObservers.
        if (AppConfigProvider.getAppConfig() != null) {
            // 接口已经返回data，直接返回
            observer.onConfigChanged(1);
        }
        mAppConfigRegistry.addObserver(observer);
    }

    private void _unRegisterObserver(AppConfigObserver observer) {
        mAppConfigRegistry.removeObserver(observer);
    }


}
