package com.dordeno.mobile.component.utils;

/** The app's storage folders, as {@link StorageUtils} gives them. */
public class AppPathManager extends StorageUtils {
    private static final AppPathManager INSTANCE = new AppPathManager();

    public static AppPathManager getInstance() {
        return INSTANCE;
    }
}
