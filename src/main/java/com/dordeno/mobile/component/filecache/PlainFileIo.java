/*
 * Reads and writes whole files as strings in the given charset, with no change to the bytes.
 * Errors are printed and turned into a null or false result instead of being thrown.
 */
package com.dordeno.mobile.component.filecache;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class PlainFileIo {
    private static final int BUFFER_LEN = 4096;
    // 2MB maximum file length
    private static final int MAX_LEN = 1024 * 1024 * 2;
    /**
     * Reads in 4 KB chunks into memory. Returns null for a null file, any IOException, or content
     * longer than MAX_LEN.
     */
    static String readString(File f, String charset) {
        if (f == null) {
            return null;
        }
        byte[] bytes = new byte[BUFFER_LEN];
        int length;
        FileInputStream fin = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream(BUFFER_LEN);
        try {
            fin = new FileInputStream(f);
            while ((length = fin.read(bytes)) != -1) {
                os.write(bytes, 0, length);
                // Checked after each chunk, so a file of exactly 2 MB passes and one of 2 MB plus
                // one byte returns null.
                if (os.size() > MAX_LEN) {
                    Log.e("IoUtils", "File too large, maybe not a string. " + f.getAbsolutePath());
                    return null;
                }
            }
            // An unknown charset raises UnsupportedEncodingException, which is an IOException, so
            // it ends in the null return.
            return os.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed on every path, and errors on close are ignored.
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                }
            }
            try {
                os.close();
            } catch (IOException e) {
            }
        }
        return null;
    }

    /**
     * Overwrites the file from the start. Returns true only when the encoded bytes were written
     * without any exception.
     */
    static boolean writeString(String s, File f, String charset) {
        if (f == null || s == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            fos.write(s.getBytes(charset));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }
}
