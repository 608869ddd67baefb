/*
 * Reacts to device changes. It links tracking and Appsflyer to a positive duid, clears media
 * source data, pushes digest and push tags, registers an AbTestConfigObserver, and starts a
 * platform refresh for the current country and language. Each refresh callback records whether a
 * type-2 refresh has arrived, notifies config observers (including the AB listener), fetches VIP
 * goods configs and initializes ads. Any exception in the sequence stops the remaining steps and
 * is only printed.
 */
package com.dordeno.vivacut.app.lifecycle;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.locale.TimeUtils;
import com.dordeno.mobile.component.utils.runtime.RuntimeUtils;
import com.dordeno.mobile.platform.d.XYMediaSource;
import com.dordeno.mobile.platform.support.PlatformSupportManager;
import com.dordeno.mobile.platform.support.RefreshCallback;
import com.dordeno.vivacut.app.mediasource.MediaSourceUtils;
import com.dordeno.vivacut.app.push.PushHelper;
import com.dordeno.vivacut.app.ub.DigestUtils;
import com.dordeno.vivacut.device.DeviceInfo;
import com.dordeno.vivacut.router.ads.AdAppConfig;
import com.dordeno.vivacut.router.ads.AdInitConfig;
import com.dordeno.vivacut.router.ads.AdRouter;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;
import com.dordeno.vivacut.router.device.DeviceObserver;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.common.UserBehaviorLog;

import java.util.ArrayList;
import java.util.List;

public class DeviceLoginObserver extends DeviceObserver {

    /**
     * Static and shared: it becomes true after a refresh callback of type 2 and is never set back
     * to false in this class.
     */
    public static boolean dataRefreshed = false;

    @Override
    public void onDeviceChanged(int type) {
        String userId = null;
        long duid = DeviceUserRouter.getDuid();
        LogUtilsV2.d("type=" + type + ",userId=" + userId + ",duid=" + DeviceUserRouter.getDeviceId() + ",duidLong=" + duid);
        try {
            // A duid of zero or less skips the account and Appsflyer user-id updates, but the rest
            // of the sequence still runs.
            if (duid > 0) {
                UserBehaviorLog.updateAccount(userId, duid);
                AppsflyerRouter.setAppsflyerUserID(Long.toString(duid));
            }
            XYMediaSource.clearData();
            // The same runtime flag gates the digest call here and is passed to the platform
            // refresh below.
            if (RuntimeUtils.isEnabled(1)) {
                DigestUtils.onDeviceLogin(AppContextHolder.getAppContext());
            }
            PushHelper.setPushTag(AppContextHolder.getAppContext().getApplicationContext());
            LogUtilsV2.d("country=" + DeviceInfo.getInstance().getCountryCode() + ",language=" + TimeUtils.getLanguage());
            // A new observer is registered each time this method runs.
            AppConfigRouter.registerAppConfigObserver(new AbTestConfigObserver());
            int statusOk = XYMediaSource.getStatusOk();
            // A status of 0 gives refresh type 2, and any other status, for example 1, gives 3.
            int refreshType = statusOk != 0 ? 3 : 2;
            PlatformSupportManager.refresh(DeviceInfo.getInstance().getCountryCode(),
                    TimeUtils.getLanguage(),
                    refreshType,
                    MediaSourceUtils.toMediaSourceType(statusOk),
                    RuntimeUtils.isEnabled(1),
                    new RefreshCallback() {
                        @Override
                        public void onRefresh(int type) {
                            LogUtilsV2.d("onRefresh=type" + type + "," + PlatformSupportManager.getInfo());
                            // The OR keeps the flag true once set: a type-3 callback after a
                            // type-2 one leaves it true.
                            dataRefreshed = dataRefreshed || type == 2;
                            // Notifying observers makes AbTestConfigObserver set its
                            // UserBehaviorLog listener again.
                            AppConfigRouter.notifyObservers(type);
                            IapRouter.fetchAllVipGoodsConfigs();
                            loadAds();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every refresh callback. It builds two ad app configs and an init config whose
     * country comes from DeviceUserRouter, then passes them to AdRouter.
     */
    private void loadAds() {
            List<AdAppConfig> configList = new ArrayList<>();
                configList.add(new AdAppConfig("", 20, 2));
                configList.add(new AdAppConfig(null, 20, 1));

            AdInitConfig adInitConfig = new AdInitConfig.Builder()
                    .withCountry(DeviceUserRouter.getCountryCode())
                    .build();
            AdRouter.init(AppContextHolder.getAppContext(), configList, adInitConfig);
    }
}
