/*
 * Snapshot of one template's download status, fixed at construction. Each constructor sets only
 * one group of fields for its templateId, and the rest keep the Java defaults of false and 0. An
 * instance therefore describes either selection and failure, an in-progress download, or
 * completion.
 */
package com.dordeno.vivacut.editor.widget.template;

public final class TemplateDownloadState {
    private final String templateId;
    private boolean downloading;
    private int progress;
    private boolean completed;
    private boolean selected;
    private boolean failed;

    public final String getTemplateId() {
        return this.templateId;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final boolean isDownloading() {
        return this.downloading;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final boolean isFailed() {
        return this.failed;
    }

    public final boolean isCompleted() {
        return this.completed;
    }

    public TemplateDownloadState(boolean selected, boolean failed, String templateId) {
        this(templateId);
        this.selected = selected;
        this.failed = failed;
    }

    /**
     * The overloads differ only in the second argument's type: an int selects this progress form,
     * while a boolean selects the selected/failed form.
     */
    public TemplateDownloadState(boolean downloading, int progress, String templateId) {
        this(templateId);
        this.downloading = downloading;
        this.progress = progress;
    }

    public TemplateDownloadState(boolean completed, String templateId) {
        this(templateId);
        this.completed = completed;
    }

    public TemplateDownloadState(String templateId) {
        this.templateId = templateId;
    }
}
