/*
 * Callback that receives the chosen color as an int whenever a swatch is clicked.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.colorselector;

public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
