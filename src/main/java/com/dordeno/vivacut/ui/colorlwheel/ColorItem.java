/*
 * Holds the state of one color swatch: its painted color value, id, enabled and selected flags,
 * corner radius with a bitmask of rounded sides, and optional drawable resource ids, next to a
 * fixed palette of color resource ids.
 */
package com.dordeno.vivacut.ui.colorlwheel;

import com.dordeno.vivacut.ui.R;

public class ColorItem {
    /**
     * These are color resource ids, not ARGB values, so they have to be resolved through Resources
     * before they can be painted or stored in ColorItem.color.
     */
    public static final int[] PALETTE_COLORS = {R.color.white, R.color.gray_common, R.color.color_4E4E51, R.color.black,
            R.color.color_EB3040, R.color.color_FF9600, R.color.color_FFBD08, R.color.color_F6D987, R.color.color_A9ED47,
            R.color.color_52B02F, R.color.color_007F23, R.color.color_00616C, R.color.color_2398FF, R.color.color_0060FF,
            R.color.color_2C2AD4, R.color.color_5653FE, R.color.color_8338FF, R.color.color_B620E0, R.color.color_DE0D6E,
            R.color.color_FF80A3, R.color.color_F0E6CC, R.color.color_BEBE82, R.color.color_BD8B84, R.color.color_AFAACD,
            R.color.color_8793CB, R.color.color_392409, R.color.color_602C12, R.color.color_8B572A, R.color.color_1A3300, R.color.color_002B4D};
    /**
     * Drawable resource ids that the constructor leaves at 0; ColorsAdapter treats any id at or
     * below 0 as no drawable.
     */
    public int foregroundRes;
    public int backgroundRes;
    public int color;
    public long id;
    public boolean enable;
    public boolean selected;
    public float radius;
    /**
     * Bitmask of rounded sides in ColorStatusItem's radiusDirection format.
     */
    public int direction;

    public ColorItem(int color, long id, boolean enable, boolean selected, float radius, int direction) {
        this.color = color;
        this.id = id;

        this.enable = enable;
        this.selected = selected;
        this.radius = radius;
        this.direction = direction;
    }

    public ColorItem copy() {
        // Every field is a primitive, so the copy shares nothing with this item; the two resource
        // ids are copied separately because the constructor doesn't take them.
        ColorItem item = new ColorItem(color, id, enable, selected, radius, direction);
        item.backgroundRes = this.backgroundRes;
        item.foregroundRes = this.foregroundRes;
        return item;
    }
}
