/*
 * Reads the hidden "mPM" field of the app's PackageManager by reflection and compares the class
 * name of the object it holds with the framework's binder proxy class name. isPackageManagerHooked
 * returns the result of that comparison, and returns true whenever the reflection or the lookup
 * throws.
 */
package com.dordeno.vivacut.iap.util;

import android.content.pm.PackageManager;

import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.dordeno.vivacut.router.kiwi.LDPProtect;

import java.lang.reflect.Field;

@LDPProtect
public final class PackageManagerHookDetector {

    public static boolean isPackageManagerHooked() {
        try {
            return checkPackageManagerProxy();
        } catch (Exception e) {
            return true;
        }

    }

    private static boolean checkPackageManagerProxy() throws Exception {
        PackageManager pm = VivaBaseApplication.getIns().getPackageManager();
        Field field = pm.getClass().getDeclaredField("mPM");
        field.setAccessible(true);
        Object pmIPkgManager = field.get(pm);
        return "android.content.pm.IPackageManager$Stub$Proxy".equals(pmIPkgManager.getClass().getName());
    }
}
