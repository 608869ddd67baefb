/*
 * Captures one VeMSize when built and, when run, applies it through the editor player view's
 * applyPreviewSize, so the size can be applied later on whichever thread runs it.
 */
package com.dordeno.vivacut.editor.player;

import com.dordeno.xiaoying.sdk.utils.VeMSize;

class PlayerSizeUpdater implements Runnable {
    private final EditorPlayerView editorView;
    private final VeMSize size;

    public PlayerSizeUpdater(EditorPlayerView editorView, VeMSize veMSize) {
        this.editorView = editorView;
        this.size = veMSize;
    }

    @Override
    public void run() {
        editorView.applyPreviewSize(size);
    }
}
