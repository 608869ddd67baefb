package com.dordeno.xiaoying.common.bitmapfun.util;

import java.io.File;

/**
 * File system helpers.
 */
public class Utils {
    /** The bytes that can be written under path. */
    public static long getUsableSpace(File path) {
        return path.getUsableSpace();
    }
}
