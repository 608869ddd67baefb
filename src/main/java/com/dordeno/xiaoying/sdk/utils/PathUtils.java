package com.dordeno.xiaoying.sdk.utils;

import java.io.File;

/** Path comparison. */
public class PathUtils {
    /** Compares the two paths made absolute: 0 when they are the same. */
    public static int comparePath(String path, String root) {
        if (path == null || root == null) {
            return 1;
        }
        String p = new File(path).getAbsolutePath();
        String r = new File(root).getAbsolutePath();
        return p.compareTo(r);
    }
}
