/*
 * Receives TransformFakeView's gesture output: start on finger down, translations, pinch rotation
 * and scale, and gesture end with its mode.
 */
package com.dordeno.vivacut.editor.widget.transform;

public interface TransformGestureListener {
    void onTransformStart();

    void onTransformChanged(float translateX, float translateY, float scale, float rotation,
                            boolean justMove);

    void onTransformEnd(int mode);

    void onRotateScale(float rotation, float scale);
}
