package com.dordeno.mobile.component.miss_component;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Checks that an install split into several APKs has all its parts: when the manifest says splits are
 * required (meta-data com.android.vending.splits.required) and none is installed, the warning screen opens.
 */
public class QVMissingSpitsFactory {
    private final Application application;

    private QVMissingSpitsFactory(Application application) {
        this.application = application;
    }

    public static QVMissingSpitsFactory create(Application application) {
        return new QVMissingSpitsFactory(application);
    }

    /** True (and the warning activity started) when required splits are missing. */
    public boolean isMissingSplits(Class<? extends Activity> warningActivity) {
        ApplicationInfo info;
        try {
            info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        boolean required = info.metaData != null && info.metaData.getBoolean("com.android.vending.splits.required", false);
        boolean missing = required && (info.splitSourceDirs == null || info.splitSourceDirs.length == 0);
        if (missing) {
            Intent intent = new Intent(application, warningActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
        return missing;
    }
}
