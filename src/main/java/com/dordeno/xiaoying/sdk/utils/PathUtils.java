package com.dordeno.xiaoying.sdk.utils;

import java.io.File;

/** Path comparison. */
public class PathUtils {
    /** 0 when the path lies outside root (a user's own file); 1 when it is root or under it, or either is null. */
    public static int comparePath(String path, String root) {
        if (path == null || root == null) {
            return 1;
        }
        String p = new File(path).getAbsolutePath();
        String r = new File(root).getAbsolutePath();
        return p.equals(r) || p.startsWith(r + File.separator) ? 1 : 0;
    }
}
