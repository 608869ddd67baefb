/*
 * Configures the device platform once through DeviceApi and relays its callbacks. Status types 1
 * and 2 go to every observer registered through registerObserver, and events go to the user
 * behaviour router. One static observer list serves both paths, so an observer only hears statuses
 * delivered after it was added.
 */
package com.dordeno.vivacut.device.login;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.platform.device.DeviceApi;
import com.dordeno.mobile.platform.device.DeviceEventListener;
import com.dordeno.mobile.platform.device.model.DeviceConfig;
import com.dordeno.mobile.platform.route.RouteConfig;
import com.dordeno.vivacut.device.DeviceInfo;
import com.dordeno.vivacut.device.login.deviceid.DeviceIdentity;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.device.DeviceObserver;

import java.util.HashMap;

public class DeviceLoginManager {
	public static final String TAG = DeviceLoginManager.class.getSimpleName();
	private static DeviceObserverList observerList = new DeviceObserverList();

	public static void init() {
		DeviceConfig config = new DeviceConfig();
		config.countryCode = RouteConfig.getCountry();// 国家
		config.zoneCode = DeviceInfo.getInstance().getZoneCode();// 地区
		// Reads the UUID-based id, which is created and persisted on first use.
		config.fingerprint = DeviceIdentity.getUuidOpenDuid(AppContextHolder.getContext() );
		config.callback = new DeviceEventListener() {
			@Override
			public void onStatus(int type) {
				// Any status type other than 1 or 2 is dropped.
				switch (type){
					case 1:
						observerList.notifyObservers(1);
						break;
					case 2:
						observerList.notifyObservers(2);
						break;
				}
			}

			@Override
			public void onEvent(String eventId, HashMap<String, String> paramHashMap) {
				UserBehaviourRouter.onKVEvent( eventId, paramHashMap);
			}
		};
		DeviceApi.setConfig(config );
	}


	public static void registerObserver(DeviceObserver observer) {
		// A null observer is ignored here, whereas addObserver would throw on it.
		if (observer == null) {
			return;
		}
		observerList.addObserver(observer);
	}

}
