package com.dordeno.mobile.component.utils;

/** The app's storage folders, as {@link StorageUtils} gives them. */
public class AppStorage extends StorageUtils {
    private static final AppStorage INSTANCE = new AppStorage();

    public static AppStorage getInstance() {
        return INSTANCE;
    }
}
