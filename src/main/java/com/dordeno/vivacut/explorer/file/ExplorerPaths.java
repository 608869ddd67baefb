package com.dordeno.vivacut.explorer.file;

import com.dordeno.mobile.component.utils.StorageUtils;

/** The folders of the file explorer: the app's storage root. */
public class ExplorerPaths extends StorageUtils {
    private static final ExplorerPaths INSTANCE = new ExplorerPaths();

    public static ExplorerPaths getInstance() {
        return INSTANCE;
    }
}
