/*
 * Saves and loads a single String in a file through Java object serialization, so the file holds a
 * serialized stream rather than plain text. Both methods swallow I/O failures: readString then
 * returns an empty string, and writeString reports nothing.
 */
package com.dordeno.mobile.platform.device.info;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StringFileStore {

    public static String readString(String file) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        String result;
        try {
            fis = new FileInputStream(new File(file));
            ois = new ObjectInputStream(fis);
            result = (String) ois.readObject();
        } catch (IOException e) {
            // A missing, unreadable or non-serialized file all come back as "", so callers cannot
            // tell an absent value from a stored empty one.
            return "";
        } catch (ClassNotFoundException e) {
            return "";
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
            }

            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
        }

        return result;
    }

    public static void writeString(String file, String value) {
        File idFile = new File(file);
        File dir = new File(idFile.getParent());
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            if (!dir.exists()) {
                // Parent directories are created first because FileOutputStream fails when the
                // directory does not exist.
                dir.mkdirs();
            }

            // Opening the stream truncates any existing file, so each write replaces the previous
            // value.
            fos = new FileOutputStream(idFile);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(value);
        } catch (IOException e) {
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
            }

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }

        }
    }

}
