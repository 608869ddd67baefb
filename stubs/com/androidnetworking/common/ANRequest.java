/*
 * Stand-in for Fast-Android-Networking's request (not served): downloads one url into
 * dirPath/fileName with OkHttp on a background thread, and tells its listeners on the main thread.
 * The file appears under its name only once it is complete.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ANRequest<T> {
    private static final Set<ANRequest> RUNNING = ConcurrentHashMap.newKeySet();
    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Object tag;
    private final Priority priority;
    private DownloadProgressListener progressListener;
    private volatile Call call;
    private volatile boolean running;
    private final Handler main = new Handler(Looper.getMainLooper());

    private ANRequest(DownloadBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
        tag = builder.tag;
        priority = builder.priority;
    }

    public Object getTag() {
        return tag;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * forceCancel is ignored here, and any existing call is cancelled; in the library, forceCancel
     * decides whether a download that is already past the cancelling threshold may still be
     * cancelled.
     */
    public void cancel(boolean forceCancel) {
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    public static void cancelAllRunning() {
        for (ANRequest request : RUNNING) {
            request.cancel(true);
        }
    }

    public void startDownload(DownloadListener listener) {
        running = true;
        RUNNING.add(this);
        Thread thread = new Thread(() -> {
            ANError error = null;
            try {
                download();
            } catch (IOException e) {
                error = new ANError(0, e.getMessage(), e);
            } catch (HttpError e) {
                error = new ANError(e.code, e.getMessage(), e);
            } finally {
                running = false;
                RUNNING.remove(this);
            }
            ANError result = error;
            main.post(() -> {
                if (result == null) {
                    listener.onDownloadComplete();
                } else {
                    listener.onError(result);
                }
            });
        }, "ANRequest-download");
        // Priority only sets the download thread's priority here, the minimum for LOW and normal
        // for all others; the library instead orders its queued requests by priority.
        thread.setPriority(priority == Priority.LOW ? Thread.MIN_PRIORITY : Thread.NORM_PRIORITY);
        thread.start();
    }

    private void download() throws IOException, HttpError {
        call = AndroidNetworking.getClient().newCall(new Request.Builder().url(url).build());
        try (Response response = call.execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new HttpError(response.code(), "HTTP " + response.code() + " for " + url);
            }
            File dir = new File(dirPath);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't make " + dirPath);
            }
            File part = new File(dir, fileName + ".part");
            long total = response.body().contentLength();
            long done = 0;
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (progressListener != null) {
                        long bytes = done;
                        main.post(() -> progressListener.onProgress(bytes, total));
                    }
                }
            }
            File target = new File(dir, fileName);
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("can't write " + target);
            }
        }
    }

    private static class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
