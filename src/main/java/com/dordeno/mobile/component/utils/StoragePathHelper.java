package com.dordeno.mobile.component.utils;

/** The app's storage folders, as {@link StorageUtils} gives them. */
public class StoragePathHelper extends StorageUtils {
    private static final StoragePathHelper INSTANCE = new StoragePathHelper();

    public static StoragePathHelper getInstance() {
        return INSTANCE;
    }
}
