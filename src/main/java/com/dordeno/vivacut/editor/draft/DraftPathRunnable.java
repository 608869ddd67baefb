package com.dordeno.vivacut.editor.draft;

/**
 * When run, deletes the project at the path given at construction.
 */
class DraftPathRunnable implements Runnable {

    private final DraftFragment fragment;
    private final String path;

    public DraftPathRunnable(DraftFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public void run() {
        this.fragment.deleteProjectData(this.path);
    }

}
