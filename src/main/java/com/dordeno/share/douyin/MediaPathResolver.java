/*
 * Turns a media URI into a string path for the share SDK. File and scheme-less URIs give their
 * path, and http URIs give their full text. Content URIs are looked up in the provider's DATA
 * column, then in the external images table by ID. Any other scheme yields null.
 */
package com.dordeno.share.douyin;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * <p>
 * 简单工具类：返回文件的绝对路径。
 */

public class MediaPathResolver {

    public static String resolveFilePath(final Context context, final Uri uri) {

        if (uri == null) {
            return null;
        }

        final String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme) || "file".equals(scheme)) {
            return uri.getPath();
        }
        if ("http".equals(scheme)) {
            return uri.toString();
        }

        if ("content".equals(scheme)) {

            // 1.尝试从uri中查询文件路径
            final String[] filePathProjection = {MediaStore.MediaColumns.DATA};
            // Stays empty when neither query finds a row, so an unresolved content URI returns an
            // empty string rather than null.
            String filePath = "";
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, filePathProjection,
                        null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    filePath = cursor.getString(0);
                }

            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {

                    }
                }
            }

            if (!TextUtils.isEmpty(filePath)) {
                return filePath;
            }

            // 2.尝试从uri中查询图片路径
            try {
                final String selection = MediaStore.Images.Media._ID + "= ?";
                ContentResolver resolver = context.getContentResolver();
                String id = uri.getLastPathSegment();
                // On KitKat and later a last segment such as "image:42" is cut to the part after
                // the colon, "42", for the _ID match. A plain segment like "42" is used as it is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !TextUtils.isEmpty(id) && id.contains(":")) {
                    id = id.split(":")[1];
                }
                String[] selectionArgs = {id};
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        filePathProjection, selection, selectionArgs, null);
                if (cursor == null) {
                    // A null cursor returns the path still empty. The finally block runs even so.
                    return filePath;
                }
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(0);
                }
            } catch (Exception e) {
                // ignore exception
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {

                    }
                }
            }

            return filePath;
        }

        // Schemes other than file, http and content, https included, return null.
        return null;
    }

}
