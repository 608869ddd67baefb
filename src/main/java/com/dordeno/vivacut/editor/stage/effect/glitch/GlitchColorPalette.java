/*
 * Maps a template file path to one color from a fixed palette, chosen by the template's ttid, so
 * the same template always gets the same color. Paths with no known template get the first color.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch;

import com.dordeno.mobile.component.template.TemplateManager;
import com.dordeno.mobile.component.template.model.XytInfo;

import java.util.ArrayList;

public final class GlitchColorPalette {
    public static final GlitchColorPalette instance = new GlitchColorPalette();

    /**
     * Fourteen 24-bit RGB values without an alpha byte, indexed by ttid modulo 14.
     */
    private static final ArrayList<Integer> colorList;

    static {
        colorList = new ArrayList<>();
        colorList.add(0xFF5722);
        colorList.add(0xFF9800);
        colorList.add(0xFFEB3B);
        colorList.add(0x8BC34A);
        colorList.add(0x009688);
        colorList.add(0x03A9F4);
        colorList.add(0x3F51B5);
        colorList.add(0x9C27B0);
        colorList.add(0xF44336);
        colorList.add(0xE91E63);
        colorList.add(0xFFC107);
        colorList.add(0xCDDC39);
        colorList.add(0x4CAF50);
        colorList.add(0x00BCD4);
    }

    private GlitchColorPalette() {

    }

    public static final int getColorForPath(String filePath) {
        XytInfo xytInfo = TemplateManager.getXytInfoByPath(filePath);
        if (xytInfo != null) {
            // The long ttid is truncated to int, so the value here can be negative.
            Integer rem = xytInfo != null ? Integer.valueOf((int) xytInfo.ttidLong) : null;
            // Adding the size and taking the modulo again keeps the index in 0..13 for negative
            // values: for -3, -3 % 14 = -3, plus 14 is 11, and 11 % 14 = 11.
            int index = ((rem % colorList.size()) + colorList.size()) % colorList.size();
            Integer color = colorList.get(index);
            return color.intValue();
        } else {
            Integer color = colorList.get(0);
            return color.intValue();
        }
    }
}
