/*
 * Finds the storage directory for ini files on first use and creates it there, through a lazily
 * built singleton. getIniFile calls getIniPath first so that the directory exists. It then returns
 * the path that StorageUtils gives for the bare file name.
 */
package com.dordeno.vivacut.editor.config;

import com.dordeno.mobile.component.utils.StorageUtils;

public class IniPathManager {

    public static final String TAG = IniPathManager.class.getSimpleName();

    /**
     * volatile makes the double-checked lock in getInstance publish a fully constructed instance
     * to threads that skip the synchronized block.
     */
    private static volatile IniPathManager sInstance;

    private String iniPath;

    private IniPathManager() {

    }

    public static IniPathManager getInstance() {
        if (null == sInstance) {
            synchronized (IniPathManager.class) {
                if (null == sInstance) {
                    sInstance = new IniPathManager();
                }
            }
        }
        return sInstance;
    }

    public String getIniPath() {
        // The path is resolved and the directory created once; later calls return the cached
        // string.
        if (iniPath == null) {
            iniPath = StorageUtils.getInstance().getPath("ini/");
            StorageUtils.createDirectory(iniPath);
        }
        return iniPath;
    }

    public String getIniFile(String fileName) {
        getIniPath();
        return StorageUtils.getInstance().getPath(fileName);

    }
}
