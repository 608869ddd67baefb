/*
 * Holds one swatch color as a color int taken from BackgroundStage.COLORS.
 */
package com.dordeno.vivacut.editor.stage.background.model;

public class ColorItem {
    public int color;
}
