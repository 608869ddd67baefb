/*
 * Provider contract behind AppConfigRouter: observer registration, removal and notification plus
 * raw access to the A/B test list string, the efficacy JSON object and a string array.
 */
package com.dordeno.vivacut.router.app.config;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.google.gson.JsonObject;

public interface AppConfigService extends IProvider {

    void notifyObservers(int type);


    void registerAppConfigObserver(AppConfigObserver observer);

    void unRegisterAppConfigObserver(AppConfigObserver observer);

    String getABTestList();

    JsonObject getEfficacyList();

    /**
     * 特权列表
     */
    String[] getUserPowerList();
}
