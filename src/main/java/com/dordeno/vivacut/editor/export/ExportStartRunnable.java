/*
 * Runnable that calls refreshProject on the fragment supplied to its constructor each time it
 * runs.
 */
package com.dordeno.vivacut.editor.export;

class ExportStartRunnable implements Runnable {

    private final VideoExportFragment fragment;

    public ExportStartRunnable(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshProject();
    }
}
