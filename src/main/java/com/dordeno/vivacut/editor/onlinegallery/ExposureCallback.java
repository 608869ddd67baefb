/*
 * A single callback that receives the model of an exposed item.
 */
package com.dordeno.vivacut.editor.onlinegallery;

public interface ExposureCallback<T> {
    void onExposed(T model);
}
