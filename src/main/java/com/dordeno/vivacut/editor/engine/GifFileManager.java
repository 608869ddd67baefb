package com.dordeno.vivacut.editor.engine;

/**
 * Holds the one listener waiting for a gif file that the gallery hands to the editor. The gallery
 * drops it when it closes, so that no finished gallery is called back.
 */
public class GifFileManager {
    private static final GifFileManager INSTANCE = new GifFileManager();
    private Runnable callBack;

    public static GifFileManager getInstance() {
        return INSTANCE;
    }

    public void removeCallBack() {
        callBack = null;
    }
}
