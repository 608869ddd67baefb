package com.dordeno.vivacut.editor.stage.effect.collage.mask;

/**
 * One mask shape in the mask stage's list: its mode (0 none, 1 line, 2 mirror, 3 circle,
 * 4 rectangle), its title, and whether it is selected, inverted, invertible and enabled.
 */
public class MaskItemModel {
    public int mode;
    public int titleResId;
    public int iconResId;
    public boolean selected;
    public boolean invert;
    public boolean invertible;
    public boolean enable = true;

    public MaskItemModel(int mode, int titleResId, int iconResId, boolean invertible) {
        this.mode = mode;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.invertible = invertible;
    }
}
