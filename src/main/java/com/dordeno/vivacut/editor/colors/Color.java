package com.dordeno.vivacut.editor.colors;

/**
 * A color the user saved in the color panel (colors.db, table COLOR).
 */
public class Color {
    public Long _id;
    public long duid;
    public int color;
    public int flag;
    public int state;

    public Color(Long _id, long duid, int color, int flag, int state) {
        this._id = _id;
        this.duid = duid;
        this.color = color;
        this.flag = flag;
        this.state = state;
    }

    public Color() {
    }

    public int getFlag() {
        return flag;
    }
}
