package com.dordeno.vivacut.editor.export;

/**
 * Calls setCoverVisible(true) on the given fragment and keeps a strong reference to it.
 */
class ExportFinishRunnable implements Runnable {

    private final VideoExportFragment fragment;

    public ExportFinishRunnable(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setCoverVisible(true);
    }
}
