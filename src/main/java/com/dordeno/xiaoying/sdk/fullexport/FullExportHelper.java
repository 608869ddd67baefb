package com.dordeno.xiaoying.sdk.fullexport;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies the bundled demo project from the assets (demo/<name>.prj) to its place. */
public class FullExportHelper {
    public static final FullExportHelper INSTANCE = new FullExportHelper();
    private static final String ASSET_DIR = "demo/";

    /** False when the app bundles no demo project or it can't be written. */
    public boolean copyDemoProject(String targetPath, AssetManager assets) {
        if (targetPath == null) {
            return false;
        }
        File target = new File(targetPath);
        target.getParentFile().mkdirs();
        try (InputStream in = assets.open(ASSET_DIR + target.getName()); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
