/*
 * start checks the file, reserves the key in running, builds a JSON description and asks
 * OssApiProxy.getOssToken for a target on an io thread; put then streams the file there and
 * returns the access URL. Once start gets past its checks, the listener receives progress during
 * the PUT and then one success or one failure. Negative status codes name the failing stage: -1
 * disabled, -2 no file, -3 key busy, -4 request or transfer failed.
 */
package com.dordeno.mobile.component.oss;

import android.content.Context;

import com.dordeno.mobile.component.oss.callback.OssUploadListener;
import com.dordeno.mobile.platform.oss.OssApiProxy;
import com.dordeno.mobile.platform.oss.model.OSSUploadResponse;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads a local file in two steps: api/rest/oss/base/upload tells where the file goes (and
 * where it will be found), then the file is PUT there. A key has one upload at a time.
 */
public class OssUploader {
    private static Context appContext;
    private static OssUploadListener defaultListener;
    /**
     * Keys of uploads in flight. putIfAbsent reserves a key, and both terminal callbacks remove
     * it, so the key is freed after success or failure.
     */
    private static final Map<String, Boolean> running = new ConcurrentHashMap<>();

    public static void init(Context context, OssUploadListener listener) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultListener = listener;
    }

    public static void upload(String key, OssUploadConfig config) {
        if (!config.enabled) {
            listenerOf(config.listener).onUploadFailure(config.localFilePath, -1, "upload disabled");
            return;
        }
        start(key, config.localFilePath, config.countryCode, false, config.listener);
    }

    public static void upload(String key, UploadRequest request) {
        start(key, request.filePath, null, request.retryEnabled, request.listener);
    }

    /**
     * Prefers the given listener, then the one from init, then a fresh listener that does nothing,
     * so callers never need a null check.
     */
    private static OssUploadListener listenerOf(OssUploadListener listener) {
        if (listener != null) {
            return listener;
        }
        return defaultListener != null ? defaultListener : new OssUploadListener() {
            @Override
            public void onUploadSuccess(String result, String path) {
            }

            @Override
            public void onUploadFailure(String path, int statusCode, String errorMessage) {
            }

            @Override
            public void onUploadProgress(String path, int progress) {
            }
        };
    }

    static void start(String key, String filePath, String countryCode, boolean retry, OssUploadListener given) {
        OssUploadListener listener = listenerOf(given);
        File file = filePath == null ? null : new File(filePath);
        // A null path, a missing path or a directory fails with -2 before any key is reserved.
        if (file == null || !file.isFile()) {
            listener.onUploadFailure(filePath, -2, "no such file");
            return;
        }
        // putIfAbsent is atomic on the ConcurrentHashMap; a second call for a busy key fails with
        // -3 and leaves the first upload's entry alone.
        if (running.putIfAbsent(key, true) != null) {
            listener.onUploadFailure(filePath, -3, "already uploading " + key);
            return;
        }
        JSONObject content = new JSONObject();
        try {
            // fileSize is the length in bytes. An exception here is ignored, so the request still
            // goes out with whatever fields were set.
            content.put("key", key).put("fileName", file.getName()).put("fileSize", file.length());
            if (countryCode != null) {
                content.put("countryCode", countryCode);
            }
        } catch (Exception ignored) {
        }
        // defer makes every retry call getOssToken again, so a retry gets a fresh target and sends
        // the whole file again, with progress restarting. retry(2) allows up to three attempts.
        Observable.defer(() -> OssApiProxy.getOssToken(content))
                .map(response -> put(response, file, listener))
                .retry(retry ? 2 : 0)
                .subscribeOn(Schedulers.io())
                .subscribe(url -> {
                    // The key is removed before the callback, so a listener can start a new upload
                    // for the same key from inside the callback.
                    running.remove(key);
                    listener.onUploadSuccess(url, filePath);
                }, e -> {
                    running.remove(key);
                    // Every error, whether from the token call, a refused response or a failed
                    // PUT, arrives here as -4; a missing message becomes "null" through
                    // String.valueOf.
                    listener.onUploadFailure(filePath, -4, String.valueOf(e.getMessage()));
                });
    }

    /**
     * Runs inside map on the io thread, and any exception it throws sends the chain to its error
     * path or to a retry.
     */
    private static String put(OSSUploadResponse response, File file, OssUploadListener listener) throws Exception {
        if (!response.success || response.data == null || response.data.uploadUrl == null) {
            throw new IllegalStateException("upload refused: " + response.code + " " + response.message);
        }
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                // A known length lets OkHttp send a Content-Length header instead of chunked
                // encoding.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws java.io.IOException {
                long total = file.length();
                long done = 0;
                try (Source source = Okio.source(file)) {
                    long read;
                    // Reads up to 8192 bytes at a time and flushes each chunk. For a file of 20000
                    // bytes, the reads are 8192, 8192 and 3616, and the progress reported is 40,
                    // 81 and 100.
                    while ((read = source.read(sink.buffer(), 8192)) != -1) {
                        sink.flush();
                        done += read;
                        // The zero check keeps the percentage from dividing by zero.
                        listener.onUploadProgress(file.getPath(), total == 0 ? 100 : (int) (done * 100 / total));
                    }
                }
            }
        };
        // execute blocks the io thread until the response arrives, and try-with-resources closes
        // the response; any status that is not 2xx becomes an exception.
        try (Response put = new OkHttpClient().newCall(new Request.Builder().url(response.data.uploadUrl).put(body).build()).execute()) {
            if (!put.isSuccessful()) {
                throw new IllegalStateException("upload failed: HTTP " + put.code());
            }
        }
        // This becomes the result argument of onUploadSuccess.
        return response.data.accessUrl;
    }
}
