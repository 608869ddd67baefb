/*
 * Writes the listed files flat into one zip archive, each under its bare file name, copying
 * through one 8 KB buffer.
 */
package com.dordeno.xiaoying.sdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    /** Zips the files (each under its own name) into zipPath; false when one can't be read. */
    public static boolean zipFiles(String zipPath, int level, String[] files) {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            // Zero or below keeps the stream's default compression; a positive level is passed on.
            if (level > 0) {
                out.setLevel(level);
            }
            byte[] buffer = new byte[8192];
            for (String path : files) {
                File file = new File(path);
                // Missing paths and directories are skipped and add no entry.
                if (!file.isFile()) {
                    continue;
                }
                // Only the last part of the path is used, so two same-named files from different
                // folders make ZipOutputStream throw a ZipException, which ends in false.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (FileInputStream in = new FileInputStream(file)) {
                    // The copy stops when read returns -1 at end of file.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
            // The archive is finished when try-with-resources closes the stream.
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
