package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

/**
 * callbackXY names the source: 0 for preview, 1 for a streamed change, 2 for finished. mMode
 * echoes the board's mode.
 */
public interface ProgressCallback {
    void notifyProgress(int progress, int old, int callbackXY, int mMode);
}
