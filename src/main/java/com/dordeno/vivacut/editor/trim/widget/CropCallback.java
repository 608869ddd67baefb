/*
 * Single-method listener contract whose implementers supply a no-argument, no-result
 * onCropUpdated.
 */
package com.dordeno.vivacut.editor.trim.widget;

public interface CropCallback {
    public abstract void onCropUpdated();
}
