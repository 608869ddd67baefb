/*
 * Downloads files over HTTP on a fixed-size thread pool and reports each URL's progress as
 * DownloadInfo events through an Rx subject. createTask builds a Task and start queues it. The
 * worker copies the response into dir/name and emits started, running, then completed or failed
 * events. observeTask hands the same URL's events to subscribers on the Android main thread.
 */
package com.dordeno.xiaoying.plugin.downloader;

import android.content.Context;

import com.dordeno.xiaoying.plugin.downloader.entity.DownloadInfo;
import com.dordeno.xiaoying.plugin.downloader.entity.DownloadStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/** Downloads files over HTTP, a few at a time, and reports each one's events to its observers. */
public class DownloadManager {
    private static DownloadManager instance;
    /**
     * One subject per URL, shared by every task and subscriber of that URL. No subject is ever
     * completed or removed, so a later download of the same URL reports through the same stream.
     */
    private final Map<String, Subject<DownloadInfo>> events = new ConcurrentHashMap<>();
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * The context is ignored; there is one manager for the process.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** How many downloads run at once from now on. */
    public synchronized DownloadManager setTaskLimit(int limit) {
        // shutdown lets downloads already running or queued finish on the old pool; only later
        // starts use the new limit. A limit below 1 becomes 1.
        executor.shutdown();
        executor = Executors.newFixedThreadPool(Math.max(1, limit));
        return this;
    }

    public Task createTask(String url, String name, String dir) {
        // The folder always ends in a separator, so DownloadInfo paths can be joined with the name
        // directly.
        return new Task(url, name, dir.endsWith(File.separator) ? dir : dir + File.separator);
    }

    /** The events of the download of url, the latest first, on the main thread (its observers show them). */
    public Observable<DownloadInfo> observeTask(String url) {
        return subject(url).observeOn(AndroidSchedulers.mainThread());
    }

    private Subject<DownloadInfo> subject(String url) {
        // A BehaviorSubject replays the latest event to each new subscriber, and toSerialized lets
        // worker threads call onNext safely.
        return events.computeIfAbsent(url, key -> BehaviorSubject.<DownloadInfo>create().toSerialized());
    }

    public class Task {
        private final String url;
        private final String name;
        private final String dir;

        Task(String url, String name, String dir) {
            this.url = url;
            this.name = name;
            this.dir = dir;
        }

        public void start() {
            Subject<DownloadInfo> subject = subject(url);
            // The started event is sent on the caller's thread before the work is queued, so an
            // observer sees it even while the pool is busy.
            subject.onNext(new DownloadInfo(url, dir, name, DownloadInfo.STARTED, new DownloadStatus(0, 0, null), null));
            // Submitting under the manager's lock keeps setTaskLimit from swapping the pool in the
            // middle of a submit.
            synchronized (DownloadManager.this) {
                executor.execute(() -> run(subject));
            }
        }

        private void run(Subject<DownloadInfo> subject) {
            File target = new File(dir, name);
            try {
                new File(dir).mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // The length is -1 when the server does not send one; DownloadStatus then reports
                // progress 0.
                long total = connection.getContentLengthLong();
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[16384];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // One event per buffer read. Example: with a total of 1,000,000 bytes,
                        // after the first 16384 bytes the progress is 16384*100/1000000 = 1.
                        subject.onNext(new DownloadInfo(url, dir, name, DownloadInfo.DOWNLOADING, new DownloadStatus(done, total, null), null));
                    }
                } finally {
                    // The connection is closed whether the copy ends normally or by an exception.
                    connection.disconnect();
                }
                // Done is used as both counts, so a completed download reads 100 percent even when
                // the length was unknown.
                subject.onNext(new DownloadInfo(url, dir, name, DownloadInfo.COMPLETED, new DownloadStatus(done, done, null), null));
            } catch (Exception e) {
                // The partial file is removed and the event carries the exception and its message;
                // a missing folder also ends here, because mkdirs' result is not checked.
                target.delete();
                subject.onNext(new DownloadInfo(url, dir, name, DownloadInfo.FAILED, new DownloadStatus(0, 0, String.valueOf(e.getMessage())), e));
            }
        }
    }
}
