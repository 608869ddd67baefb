package com.dordeno.xiaoying.plugin.downloader.entity;

/** How far a download is: bytes done of the total, and why it failed. */
public class DownloadStatus {
    private final long downloaded;
    private final long total;
    private final String errorMessage;

    public DownloadStatus(long downloaded, long total, String errorMessage) {
        this.downloaded = downloaded;
        this.total = total;
        this.errorMessage = errorMessage;
    }

    /** Percent done, 0..100 (0 while the size is unknown). */
    public long getProgress() {
        return total <= 0 ? 0 : downloaded * 100 / total;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
