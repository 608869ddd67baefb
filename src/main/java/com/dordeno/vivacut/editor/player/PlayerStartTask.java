/*
 * Runnable with no state of its own that, when run, asks the editor player view to
 * refreshControllerDuration.
 */
package com.dordeno.vivacut.editor.player;

class PlayerStartTask implements Runnable {
    private final EditorPlayerView editorView;

    public PlayerStartTask(EditorPlayerView editorView) {
        this.editorView = editorView;
    }

    @Override
    public void run() {
        editorView.refreshControllerDuration();
    }
}
