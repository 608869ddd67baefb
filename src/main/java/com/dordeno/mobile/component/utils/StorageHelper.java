package com.dordeno.mobile.component.utils;

/** The app's storage folders, as {@link StorageUtils} gives them. */
public class StorageHelper extends StorageUtils {
    private static final StorageHelper INSTANCE = new StorageHelper();

    public static StorageHelper getInstance() {
        return INSTANCE;
    }
}
