/*
 * Gives each adjust tool a numeric id, used as AdjustItem.mode, and a display name. getNameById
 * scans every constant and returns the name of the first one with a matching id, or an empty
 * string when none matches.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter;

public enum AdjustType {
    BRIGHTNESS(1, "亮度"),
    CONTRAST(2, "对比度"),
    SHARPEN(3, "锐度"),
    SATURATION(4, "饱和度"),
    TEMPERATURE(5, "色温"),
    VIGNETTING(6, "暗角"),
    HUE(7, "色相"),
    FADE(8, "褪色"),
    SHADOW(9, "阴影"),
    HIGHLIGHT(10, "高光"),
    NOISE(11, "颗粒"),
    QRCODE(12, "二维码"),
    CURVE(13, "曲线"),
    ;
    private int id;
    private String name;

    AdjustType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public static String getNameById(int id) {
        for (AdjustType adjustType : AdjustType.values()) {
            if (adjustType.id == id) {
                return adjustType.name;
            }
        }
        return "";
    }
}
