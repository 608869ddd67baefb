/*
 * Reports a "Dev_Device_Alias" event with the two flags as "true" or "false", then marks
 * "device_alias" in the device prefs.
 */
package com.dordeno.vivacut.app.splash.permission;

import com.dordeno.vivacut.device.prefs.DevicePrefsHolder;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import java.util.HashMap;

/** Records once which device-id files the storage held when access was granted. */
public class DeviceAliasSaver {
    public static void save(boolean hasCutIds, boolean hasInstallIds) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cut_ids", String.valueOf(hasCutIds));
        params.put("install_ids", String.valueOf(hasInstallIds));
        UserBehaviourRouter.onKVEvent("Dev_Device_Alias", params);
        // The pref is written after the event is sent, marking that the report was made.
        DevicePrefsHolder.getDevicePrefs().setBoolean("device_alias", true);
    }
}
