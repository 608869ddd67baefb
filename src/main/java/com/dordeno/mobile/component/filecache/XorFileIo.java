/*
 * Works like PlainFileIo, but every byte is XORed with a fixed constant on write and again on
 * read. XORing twice with the same value restores the byte, so readString undoes writeString.
 * Files written by one of these two classes are not readable as text by the other. Errors are
 * printed and turned into a null or false result.
 */
package com.dordeno.mobile.component.filecache;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class XorFileIo {
    private static final int BUFFER_LEN = 4096;
    // 2MB maximum file length
    private static final int MAX_LEN = 1024 * 1024 * 2;
    private static final byte XOR_HELPER = 9;

    /**
     * Encodes the string first, then XORs the new array from getBytes in place.
     */
    private static byte[] xorString(String save, byte gap, String charset) throws Exception {
        byte[] data = save.getBytes(charset);
        return xorBytes(data, gap);
    }

    /**
     * Changes the given array in place and returns that same array. For example 0x41 ^ 0x09 =
     * 0x48, and 0x48 ^ 0x09 = 0x41 again.
     */
    private static byte[] xorBytes(byte[] data, byte gap) throws Exception {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= gap;
        }
        return data;
    }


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
                // The whole 4096-byte buffer is XORed, but only the first length bytes are copied.
                // The next read overwrites the buffer, so the in-place change does not leak into
                // later chunks.
                os.write(xorBytes(bytes, XOR_HELPER), 0, length);
                // The limit applies to the decoded byte count, the same as in the plain reader:
                // exactly 2 MB passes.
                if (os.size() > MAX_LEN) {
                    Log.e("IoUtils", "File too large, maybe not a string. " + f.getAbsolutePath());
                    return null;
                }
            }
            return os.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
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

    static boolean writeString(String s, File f, String charset) {
        if (f == null || s == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            // The encoded and XORed bytes replace any earlier file content.
            fos.write(xorString(s, XOR_HELPER, charset));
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
