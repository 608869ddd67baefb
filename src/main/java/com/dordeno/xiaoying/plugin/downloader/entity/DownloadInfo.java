/*
 * An immutable event of one download, carrying its URL, folder, file name, flag, progress and any
 * error.
 */
package com.dordeno.xiaoying.plugin.downloader.entity;

/** One event of a download: its flag (9991 started, 9992 running, 9993 stopped, 9994 done, 9995 failed). */
public class DownloadInfo {
    /**
     * Flag of the event sent on start, before the transfer is queued.
     */
    public static final int STARTED = 9991;
    public static final int DOWNLOADING = 9992;
    public static final int STOPPED = 9993;
    public static final int COMPLETED = 9994;
    public static final int FAILED = 9995;
    /**
     * The URL also keys the download's event stream in the manager.
     */
    private final String url;
    private final String path;
    private final String name;
    /**
     * One of the five constants above.
     */
    private final int flag;
    private final DownloadStatus status;
    private final Throwable error;

    public DownloadInfo(String url, String path, String name, int flag, DownloadStatus status, Throwable error) {
        this.url = url;
        this.path = path;
        this.name = name;
        this.flag = flag;
        this.status = status;
        this.error = error;
    }

    public String getUrl() {
        return url;
    }

    /** The folder, ending in a separator. */
    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getFlag() {
        return flag;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    /**
     * Null except in failed events, where it holds the exception that ended the download.
     */
    public Throwable getError() {
        return error;
    }
}
