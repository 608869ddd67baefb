package com.dordeno.mobile.component.oss;

import android.content.Context;

import com.dordeno.mobile.component.oss.callback.OssUploadListener;

/**
 * The upload entry that takes an UploadConfig; it runs through OssUploader.
 */
public class OssUploadManager {
    public static void init(Context context, OssUploadListener listener) {
        OssUploader.init(context, listener);
    }

    public static void upload(String key, UploadConfig config) {
        OssUploader.start(key, config.uploadPath, null, false, config.listener);
    }
}
