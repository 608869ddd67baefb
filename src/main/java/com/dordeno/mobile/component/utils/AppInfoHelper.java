package com.dordeno.mobile.component.utils;

import android.content.Context;

/** The app's short package name, kept at start for those who ask. */
public class AppInfoHelper {
    private static final AppInfoHelper INSTANCE = new AppInfoHelper();
    private String shortName;

    public static AppInfoHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String shortName) {
        this.shortName = shortName;
    }

}
