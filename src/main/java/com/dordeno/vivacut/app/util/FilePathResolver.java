package com.dordeno.vivacut.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file path behind a file:// or content:// uri; null when there is none. A content:// file
 * with no path of its own (one a FileProvider shares) is copied into the cache under its name.
 */
public class FilePathResolver {
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String name = null;
            // A null projection returns all columns. Try-with-resources closes the cursor, and any
            // exception leaves name null, so the method returns null.
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0 && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                    index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    name = index >= 0 ? cursor.getString(index) : null;
                }
            } catch (Exception ignored) {
            }
            if (name == null) {
                return null;
            }
            // getName() strips directory parts from the display name, e.g. "a/b.mp4" becomes
            // "b.mp4", so the copy lands directly in the cache dir. A later uri with the same name
            // overwrites it.
            File copy = new File(context.getCacheDir(), new File(name).getName());
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1. A null stream throws inside the
                // try, and the method falls through to null.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return copy.getPath();
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
