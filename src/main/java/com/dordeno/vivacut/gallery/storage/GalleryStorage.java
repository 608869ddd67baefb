package com.dordeno.vivacut.gallery.storage;

import android.os.Environment;

import com.dordeno.mobile.component.utils.AppContextHolder;

import java.io.File;

/**
 * Where the app saves the pictures it makes, such as freeze frames.
 */
public class GalleryStorage {

    /**
     * The app's own pictures folder, with a trailing separator.
     */
    public static String getSaveDir() {
        File dir = AppContextHolder.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(AppContextHolder.getContext().getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
