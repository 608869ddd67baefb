/*
 * Builds absolute folder and file paths for the app and creates each folder on the way, so callers
 * can write to it at once. getRootDir is the base of most paths. It is the app's external files
 * folder, or the internal files folder when that is null, and it always ends in a separator so
 * that a subpath can be appended. Private, temp and export paths start instead from the internal
 * files folder, the cache folder and the external Movies folder. Each call reads the Application
 * from AppContextHolder, so that must hold it first.
 */
package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.os.Environment;
import java.io.File;

/** The app's storage folders: everything under the app's (external, else internal) files folder. */
public class StorageUtils {
    private static final StorageUtils INSTANCE = new StorageUtils();

    public static StorageUtils getInstance() {
        return INSTANCE;
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // This is true when the folder already exists, or when mkdirs made it and any missing
        // parents. It is false when the path is a file or creation failed, and every path getter
        // here ignores it.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDirectory(String path) {
        return createDir(path);
    }

    private static String withSlash(File dir) {
        String path = dir.getAbsolutePath();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    public String getRootDir() {
        Context context = AppContextHolder.getApp();
        // getExternalFilesDir returns null when shared storage is not available, hence the
        // fallback to internal storage.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        createDir(dir.getAbsolutePath());
        return withSlash(dir);
    }

    public String getRootPath() {
        return getRootDir();
    }

    public String getStorageRootPath() {
        return getRootDir();
    }

    /** The folder root + sub (created), ending in a separator when sub does. */
    public String getDirPath(String sub) {
        // For example, with root "r/" and sub "a/b/" the folder r/a/b/ is made and returned with
        // its slash; sub "a" gives r/a.
        String path = getRootDir() + sub;
        createDir(path);
        return path;
    }

    public String getPath(String sub) {
        return getDirPath(sub);
    }

    /** A file path under the root; its parent folder is created. */
    public String getFullPath(String name) {
        File file = new File(getRootDir() + name);
        // The parent exists even for an empty name, because the path always lies inside the root
        // folder.
        createDir(file.getParent());
        return file.getAbsolutePath();
    }

    public String getProjectDir(String sub) {
        return getDirPath("projects/" + sub);
    }

    /** A folder under the app's internal files folder. */
    public String getPrivatePath(String sub) {
        String path = withSlash(AppContextHolder.getApp().getFilesDir()) + sub;
        createDir(path);
        return path;
    }

    public String getTempPath(String sub) {
        String path = withSlash(AppContextHolder.getApp().getCacheDir()) + sub;
        createDir(path);
        return path;
    }

    public String getExportDir() {
        Context context = AppContextHolder.getApp();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            // Export falls back to an Export folder inside internal files when the external Movies
            // folder is unavailable.
            dir = new File(context.getFilesDir(), "Export");
        }
        createDir(dir.getAbsolutePath());
        return withSlash(dir);
    }

    public String getDefaultExportPath() {
        return getExportDir();
    }

    public String resolvePath(String name) {
        return getFullPath(name);
    }
}
