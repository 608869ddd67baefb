package com.dordeno.mobile.component.utils;

/** The app's storage folders, as {@link StorageUtils} gives them. */
public class PathUtils extends StorageUtils {
    private static final PathUtils INSTANCE = new PathUtils();

    public static PathUtils getInstance() {
        return INSTANCE;
    }
}
