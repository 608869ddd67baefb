/*
 * Resolves and caches the storage directories the SDK writes to, each built from a StorageUtils
 * root plus a fixed subfolder. Most getters fill their static field on first use, create the
 * directory, and return the cached string from then on; getProjectPath builds on getPublicPath.
 * The project, export, media and sound getters throw a RuntimeException if their path is still
 * empty, while the template and temp paths are looked up again on every call.
 */
package com.dordeno.xiaoying.sdk;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.StorageUtils;

public class SdkPaths {
    /**
     * Starts as null rather than empty because getPublicPath checks only for null, so even an
     * empty lookup result is cached and never retried.
     */
    private static String publicPath = null;
    private static String mediaPath = "";
    //疑似未使用
    private static String cachePath = "";
    private static String lightVideoKeyPath = "";
    /**
     * Public and mutable, so the 640x480 default holds only until other code assigns new values.
     */
    public static int exportWidth = 640;
    public static int exportHeight = 480;
    private static String projectPath = "";
    private static String exportPath = "";
    private static String soundPath = "";
    private static String templatePath = "";


    public static String getProjectPath() {
        if (TextUtils.isEmpty(projectPath)) {
            // Calling this also creates the public directory through getPublicPath, but the
            // projects subfolder itself is not created here.
            projectPath = getPublicPath() + ".projects/";
        }
        if (TextUtils.isEmpty(projectPath)) {
            throw new RuntimeException("mProjectPath is null, can't run anymore");
        }
        return projectPath;
    }

    public static String getExportPath() {
        if (TextUtils.isEmpty(exportPath)) {
            exportPath = StorageUtils.getInstance().getExportDir();
        }
        if (TextUtils.isEmpty(exportPath)) {
            throw new RuntimeException("mExportPath is null, can't run anymore");
        }
        return exportPath;
    }

    /**
     * Passing null or an empty string makes the next getExportPath call fall back to the
     * StorageUtils export directory.
     */
    public static void setExportPath(String exportPath) {
        SdkPaths.exportPath = exportPath;
    }

    public static String getMediaPath() {
        if (TextUtils.isEmpty(mediaPath)) {
            mediaPath = StorageUtils.getInstance().getPath(".media/");
            StorageUtils.createDir(mediaPath);
        }
        if (TextUtils.isEmpty(mediaPath)) {
            throw new RuntimeException("mMediaPath is null, can't run anymore");
        }
        return mediaPath;
    }

    public static String getSoundPath() {
        if (TextUtils.isEmpty(soundPath)) {
            soundPath = StorageUtils.getInstance().getRootDir() + ".sound/";
            StorageUtils.createDir(soundPath);
        }
        if (TextUtils.isEmpty(soundPath)) {
            throw new RuntimeException("mSoundPath is null, can't run anymore");
        }
        return soundPath;
    }

    public static String getTemplatePath() {
        return StorageUtils.getInstance().getPath("Templates/");
    }

    public static String getTmpPath() {
        return StorageUtils.getInstance().getTempPath("tmp/");
    }

    public static String getPublicPath() {
        if (publicPath == null) {
            publicPath = StorageUtils.getInstance().getPath(".public/");
            StorageUtils.createDir(publicPath);
        }

        return publicPath;
    }

    /**
     * Unlike the other cached getters, this one never throws; an empty result is returned as is
     * and looked up again on the next call.
     */
    public static String getLightVideoKeyPath() {
        if (TextUtils.isEmpty(lightVideoKeyPath)) {
            lightVideoKeyPath = StorageUtils.getInstance().getPath(".public/keyfiles/lightVideo/");
            StorageUtils.createDir(lightVideoKeyPath);
        }
        return lightVideoKeyPath;
    }




}
