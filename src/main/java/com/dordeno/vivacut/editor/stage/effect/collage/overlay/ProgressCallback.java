package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

/**
 * eventType names the source: 0 for preview, 1 for a streamed change, 2 for finished. mode
 * echoes the board's mode.
 */
public interface ProgressCallback {
    void notifyProgress(int progress, int oldProgress, int eventType, int mode);
}
