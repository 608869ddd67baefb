/*
 * Holds the content of one share, filled through Builder, and turns its video path into a Uri
 * another app can open. getShareUri either resolves localVideoPath through the MediaStore video
 * table, finding or adding a row for it, or falls back to a FileProvider or file Uri for the
 * chosen file. In the fallback it grants read and write access on that Uri to the app's own
 * package.
 */
package com.dordeno.sns.base.share;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.Serializable;

public class ShareParams implements Serializable {
    public String mediaId;
    public String strTitle;
    public String description;
    public String coverPath;
    public String hashTag;
    public String videoPath;
    public String localVideoPath;
    public String thumbPath;
    public String imagePath;
    public String linkUrl;

    /**
     * With shareLocal true, a MediaStore Uri for localVideoPath wins, and only when both the
     * lookup and the insert give null does it fall through to a file-based Uri for localVideoPath.
     * With shareLocal false, videoPath goes straight to the file-based path.
     */
    public Uri getShareUri(Context context, boolean shareLocal) {

        File file;
        if (shareLocal) {
            file = new File(this.localVideoPath);
            Uri uri = findOrInsertVideoUri(context, file);
            if(uri!=null){
                return uri;
            }
        } else {
            file = new File(this.videoPath);
        }

        Uri uri = null;
        if (context == null) {
            return uri;
        }
        context = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = getFileProviderUri(context, file);
        } else {
            uri = Uri.fromFile(file);
        }
        if (uri == null) {
            return uri;
        }
        context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri;
    }

    private static Uri findOrInsertVideoUri(Context context, File videoFile) {
        String path = videoFile.getAbsolutePath();
        // Looks up the row whose DATA column equals the file's absolute path, asking only for its
        // _ID.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ",
                new String[]{path}, null);
        Uri uri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The first matching row's id becomes the last path segment of the external video
                // base Uri, so id 42 gives that base followed by /42.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                Uri baseUri = Uri.parse("content://media/external/video/media");
                uri = Uri.withAppendedPath(baseUri, "" + id);
            }
            // The cursor is closed whether or not a row matched.
            cursor.close();
        }

        // With no existing row, a new one is inserted with only the path set; insert may itself
        // return null, which getShareUri treats as not found.
        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, path);
            uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        return uri;
    }

    private Uri getFileProviderUri(Context context, File file) {
        Uri uri = null;
        try {
            // The authority is the package name plus ".provider"; getUriForFile throws for a file
            // outside the provider's configured paths, and any exception here yields null.
            String authority = context.getPackageName() + ".provider";
            uri = FileProvider.getUriForFile(context, authority, file);
        } catch (Exception e) {
            uri = null;
            e.printStackTrace();
        }
        return uri;
    }

    private ShareParams(Builder builder) {
        mediaId = builder.mediaId;
        strTitle = builder.strTitle;
        description = builder.description;
        coverPath = builder.coverPath;
        hashTag = builder.hashTag;
        videoPath = builder.videoPath;
        localVideoPath = builder.localVideoPath;
        thumbPath = builder.thumbPath;
        imagePath = builder.imagePath;
        linkUrl = builder.linkUrl;
    }

    public static final class Builder {
        /**
         * coverPath and imagePath default to null; every other string field starts empty.
         */
        private String mediaId = "";
        private String strTitle = "";
        private String description = "";
        public String coverPath;
        public String hashTag = "";
        private String videoPath = "";
        private String localVideoPath = "";
        private String thumbPath = "";
        public String imagePath;
        public String linkUrl = "";

        public Builder() {
        }

        public Builder setTitle(String strTitle) {
            this.strTitle = strTitle;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setCoverPath(String coverPath) {
            this.coverPath = coverPath;
            return this;
        }

        public Builder setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public Builder setLocalVideoPath(String localVideoPath) {
            this.localVideoPath = localVideoPath;
            return this;
        }

        public Builder setThumbPath(String thumbPath) {
            this.thumbPath = thumbPath;
            return this;
        }

        public Builder setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;
        }

        public ShareParams build() {
            return new ShareParams(this);
        }
    }
}
