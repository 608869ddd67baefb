/*
 * Initializes the API core at app start: sets product id and app key on ApiConfig, calls
 * ApiCoreManager.init, then installs a parameter provider and the shared ApiEventListener as event
 * callback. The parameter provider supplies device id and language and returns null for country
 * code, user id and user token. It then fills an EventReporter.Config with device id, product id,
 * channel and a listener that forwards events to UserBehaviorLog.
 */
package com.dordeno.vivacut.app.init;

import android.app.Application;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.LanguageUtils;
import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.mobile.platform.event.EventReporter;
import com.dordeno.mobile.platform.event.KVEventListener;
import com.dordeno.vivacut.device.AppKeyProvider;
import com.dordeno.vivacut.device.ChannelUtils;
import com.dordeno.vivacut.device.DeviceInfo;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.xiaoying.apicore.ApiConfig;
import com.dordeno.xiaoying.apicore.ApiCoreManager;
import com.dordeno.xiaoying.apicore.ApiEvent;
import com.dordeno.xiaoying.apicore.ApiParamProvider;
import com.dordeno.xiaoying.common.UserBehaviorLog;

import java.util.HashMap;

public class SdkInitializer {
    /**
     * Called by ApiEventListener for each API core event; the body is empty, so events have no
     * effect here.
     */
    static void handleApiEvent(ApiEvent event) {
    }

    public static void initSdk(final Application application) {
        // Product id and app key are set on ApiConfig before ApiCoreManager.init, so they are in
        // place when init runs.
        ApiConfig.getInstance().setProductId(DeviceInfo.getInstance().getAppProductId());
        ApiConfig.getInstance().setAppKey(AppKeyProvider.getFullAppkeyStr());
        ApiCoreManager.init(application);
        // Device id and language are looked up on every call rather than captured once, so later
        // changes to either are picked up.
        ApiCoreManager.setParamProvider(new ApiParamProvider() {
            @Override
            public String getDeviceId() {
                return DeviceUserRouter.getDeviceId();
            }

            @Override
            public String getLanguage() {
                return LanguageUtils.getLanguage();
            }

            @Override
            public String getCountryCode() {
                return null;
            }

            @Override
            public String getUserId() {
                return null;
            }

            @Override
            public String getUserToken() {
                return null;
            }
        });
        ApiCoreManager.setEventCallback(ApiEventListener.instance);
        EventReporter.Config config = new EventReporter.Config();
        config.deviceId = DeviceUserRouter.getDeviceId();
        config.productId = NumberUtils.parseInt(DeviceInfo.getInstance().getAppProductId());
        config.appKey = ChannelUtils.getChannel(AppContextHolder.getAppContext());
        config.eventListener = new KVEventListener() {
            @Override
            public void onKVEvent(String event, HashMap<String, String> map) {
                UserBehaviorLog.onAliEvent(event, map);
            }
        };
    }
}
