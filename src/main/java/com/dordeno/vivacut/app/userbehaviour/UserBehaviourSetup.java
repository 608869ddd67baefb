/*
 * Configures the behaviour-logging library when the application starts. It builds an init map of
 * keys and channel strings for UserBehaviorLog. If a device user id is already known, it binds
 * that id to the logs and to the AppsFlyer user id. Last, it starts the UbWeb logger when the
 * settings enable it.
 */
package com.dordeno.vivacut.app.userbehaviour;

import android.app.Application;

import com.dordeno.mobile.component.ubweb.UbWebLogger;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.mobile.component.utils.SystemInfoUtils;
import com.dordeno.mobile.platform.viva_setting.VivaConfigReader;
import com.dordeno.vivacut.device.AppKeyProvider;
import com.dordeno.vivacut.device.DeviceInfo;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;
import com.dordeno.vivacut.router.device.AppFlavor;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.common.UserBehaviorLog;

import java.util.HashMap;

public class UserBehaviourSetup {

    public static void init(Application application) {
        String mutiChannelAppKeyStr = "";
        String aliAppKey = "";
        String aliSecret = "";

        // The branch is chosen by the current flavor, which AppKeyProvider reads from manifest
        // metadata and which defaults to the Aboard flavor.
        if (AppFlavor.VMix.getFlavor().equals(AppKeyProvider.getCurrentFlavor())) {
            aliAppKey = "";
            aliSecret = "";
        } else if (AppFlavor.VideStar.getFlavor().equals(AppKeyProvider.getCurrentFlavor())) {
            aliAppKey = "";
            aliSecret = "";
        } else {
            aliAppKey = "";
            aliSecret = "";
        }
        HashMap<String, Object> initMap = new HashMap<>();
        initMap.put("ali_appkey", aliAppKey);
        initMap.put("ali_secret", aliSecret);
        // Both channel entries get the same full app key: the app key followed by the channel,
        // padded to at least two characters.
        initMap.put("appkey_channel", AppKeyProvider.getFullAppkeyStr());
        initMap.put("br_appid", mutiChannelAppKeyStr);
        initMap.put("br_channel", AppKeyProvider.getFullAppkeyStr());

        // The init map is handed over first, and the account and logger steps below follow it;
        // debug mode is off unless the logger branch at the end turns logger debug on.
        UserBehaviorLog.setInitParam(application, initMap);
        UserBehaviorLog.setDebugMode(false);

        // Any exception from the duid lookup or account binding is printed and swallowed, so the
        // UbWeb step below still runs.
        try {
            long duidLong = DeviceUserRouter.getDuid();
            if (duidLong > 0) {
                // Only the device id is bound here, with a null user id;
                // UserBehaviourImpl.updateAccount later supplies both. The same duid becomes the
                // AppsFlyer user id as decimal text, e.g. 123456 gives "123456".
                UserBehaviorLog.updateAccount(null, duidLong);
                AppsflyerRouter.setAppsflyerUserID(Long.toString(duidLong));
                LogUtilsV2.d("updateAccount userId=" + null + ",duidLong=" + duidLong);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Ubweb日志初始化
        if (VivaConfigReader.getSetting(AppContextHolder.getContext()).loggerEnabled) {
            // The product id string from DeviceInfo is turned into an int for UbWeb, and logger
            // debug is switched on only when loggerEnabled is set.
            UbWebLogger.init(AppContextHolder.getContext(), SystemInfoUtils.getAppVersion(),
                    NumberUtils.parseInt(DeviceInfo.getInstance().getAppProductId()));
            UserBehaviorLog.setLoggerDebug(true);
            UbWebLogger.start(AppContextHolder.getContext());
        }
    }

}
