package com.dordeno.mobile.component.utils;

/** The app's storage folders, as {@link StorageUtils} gives them. */
public class PathHelper extends StorageUtils {
    private static final PathHelper INSTANCE = new PathHelper();

    public static PathHelper getInstance() {
        return INSTANCE;
    }
}
