/*
 * Passes the paths and their MIME types straight to MediaScannerConnection.scanFile, whose
 * listener hears back for each file as its scan finishes.
 */
package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Hands new files to the system's media scanner. */
public class MediaScanUtils {
    public static void scanFiles(Context context, String[] paths, String[] mimeTypes,
                                 MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScannerConnection.scanFile(context, paths, mimeTypes, listener);
    }
}
