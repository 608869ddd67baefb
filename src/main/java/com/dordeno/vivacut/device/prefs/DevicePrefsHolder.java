/*
 * Lazily creates one SharedPref store named dev_i_sp on the application context; the method is
 * synchronized so concurrent first calls cannot create two instances.
 */
package com.dordeno.vivacut.device.prefs;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.vivavideo.mobile.component.sharedpref.SharedPref;
import com.vivavideo.mobile.component.sharedpref.SharedPrefFactory;

public class DevicePrefsHolder {
    private static SharedPref sharedPrefs;

    public static synchronized SharedPref getDevicePrefs() {
        if (sharedPrefs == null) {
            sharedPrefs = SharedPrefFactory.create(AppContextHolder.getContext().getApplicationContext(), "dev_i_sp");
        }
        return sharedPrefs;
    }
}
