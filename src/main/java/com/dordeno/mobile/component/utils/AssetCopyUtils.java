/*
 * Streams one asset into a destination file in 8 KB chunks, creating the parent folders first, and
 * reports the outcome as true or false instead of throwing.
 */
package com.dordeno.mobile.component.utils;

import android.content.res.AssetManager;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies an asset file to a path. */
public class AssetCopyUtils {
    public static boolean copyAsset(String assetName, String dstPath, AssetManager assetManager) {
        File dst = new File(dstPath);
        // A bare file name has no parent, so there is no folder to create.
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        try (InputStream in = assetManager.open(assetName); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            // An IOException from open, read or write ends in false, and the destination may
            // already hold part of the data.
            return false;
        }
    }
}
