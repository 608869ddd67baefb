package com.dordeno.vivacut.editor.widget.scalerotate.bitmap;

import android.graphics.Bitmap;

import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;

import java.io.IOException;

/**
 * Callers should expect null; StyleFrameRenderer returns it when nothing can be drawn.
 */
public interface BitmapRenderer {
    /**
     * Renders a bitmap for the given view state.
     */
    Bitmap renderBitmap(ScaleRotateViewState mScaleViewState) throws IOException;
}
