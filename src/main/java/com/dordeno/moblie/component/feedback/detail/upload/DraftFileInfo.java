/*
 * Mutable holder for one draft media file: its path plus a cover image URL and a duration text,
 * which the list adapter shows.
 */
package com.dordeno.moblie.component.feedback.detail.upload;

public final class DraftFileInfo {
    private String filePath;
    private String coverUrl;
    private String durationStr;

    /**
     * Cover URL and duration start as empty strings rather than null, so a row can be bound before
     * they are filled.
     */
    public DraftFileInfo(String filePath) {
        this.filePath = filePath;
        this.coverUrl = "";
        this.durationStr = "";
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final String getCoverUrl() {
        return this.coverUrl;
    }

    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public final String getDurationStr() {
        return this.durationStr;
    }

    public final void setDurationStr(String durationStr) {
        this.durationStr = durationStr;
    }
}
