/*
 * Builds the default list of twelve adjust tool items, each keyed by an AdjustType id with a
 * normal icon, a title and, for all but one, a focus icon. The list order, not the order of
 * construction, sets adapter positions, which findItemPosition and the index-based view calls
 * depend on.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.EditorToolUtils;

import java.util.ArrayList;
import java.util.List;

public class AdjustItemFactory {

    public static List<AdjustItem> createDefaultItems() {
        // Each item's mode is its AdjustType id, so brightness gets mode 1.
        AdjustItem brightness = new AdjustItem.AdjustItemBuilder(AdjustType.BRIGHTNESS.getId(), R.drawable.editor_tool_adjust_brightness_icon, R.string.ve_tool_adjust_tool_brightness)
            .setSelectedIconResId(R.drawable.editor_tool_adjust_brightness_icon_focus).build();
        AdjustItem contrast = new AdjustItem.AdjustItemBuilder(AdjustType.CONTRAST.getId(), R.drawable.editor_tool_adjust_contras_icon, R.string.ve_tool_adjust_tool_contrast)
            .setSelectedIconResId(R.drawable.editor_tool_adjust_contras_icon_focus).build();
        AdjustItem temperature = new AdjustItem.AdjustItemBuilder(AdjustType.TEMPERATURE.getId(), R.drawable.editor_tool_adjust_temperature_icon, R.string.ve_tool_adjust_tool_temperature)
            .setSelectedIconResId(R.drawable.editor_tool_adjust_temperature_icon_focus).build();
        AdjustItem hue = new AdjustItem.AdjustItemBuilder(AdjustType.HUE.getId(), R.drawable.editor_tool_adjust_hue_icon, R.string.ve_tool_adjust_tool_hue)
            .setSelectedIconResId(R.drawable.editor_tool_adjust_hue_icon_focus).build();
        AdjustItem vignetting = new AdjustItem.AdjustItemBuilder(AdjustType.VIGNETTING.getId(), R.drawable.editor_tool_adjust_vignetting_icon, R.string.ve_tool_adjust_tool_vignetting)
            .setSelectedIconResId(R.drawable.editor_tool_adjust_vignetting_icon_focus).build();
        AdjustItem saturation = new AdjustItem.AdjustItemBuilder(AdjustType.SATURATION.getId(), R.drawable.editor_tool_adjust_saturation_icon, R.string.ve_tool_adjust_tool_saturation)
            .setSelectedIconResId(R.drawable.editor_tool_adjust_saturation_icon_focus).build();
        AdjustItem highlight = new AdjustItem.AdjustItemBuilder(AdjustType.HIGHLIGHT.getId(), R.drawable.editor_tool_adjust_highlight_icon, R.string.ve_tool_adjust_tool_highlight)
            .setSelectedIconResId(R.drawable.editor_tool_adjust_highlight_icon_focus).build();
        AdjustItem shadow = new AdjustItem.AdjustItemBuilder(AdjustType.SHADOW.getId(), R.drawable.editor_tool_adjust_shadow_icon, R.string.ve_tool_adjust_tool_shadow)
            .setSelectedIconResId(R.drawable.editor_tool_adjust_shadow_icon_focus).build();
        AdjustItem sharpen = new AdjustItem.AdjustItemBuilder(AdjustType.SHARPEN.getId(), R.drawable.editor_tool_adjust_sharpen_icon, R.string.ve_tool_adjust_tool_sharpen)
            .setSelectedIconResId(R.drawable.editor_tool_adjust_sharpen_icon_focus).build();
        AdjustItem noise = new AdjustItem.AdjustItemBuilder(AdjustType.NOISE.getId(), R.drawable.editor_tool_adjust_noise_icon, R.string.ve_tool_adjust_tool_noise)
            .setSelectedIconResId(R.drawable.editor_tool_adjust_noise_icon_focus).build();

        // No focus icon is set here, so selectedIconResId stays 0 and updateSelectionView passes 0
        // as the selected image.
        AdjustItem qrCode = new AdjustItem.AdjustItemBuilder(AdjustType.QRCODE.getId(), R.drawable.editor_tool_collage_qr_code, R.string.ve_param_adjust_qr_code_title).build();

        // The vip flag is read from EditorToolUtils each time the list is built, so the badge
        // reflects that setting as of the last build.
        AdjustItem curve = new AdjustItem.AdjustItemBuilder(AdjustType.CURVE.getId(), R.drawable.editor_tool_collage_curve, R.string.ve_param_adjust_curve_title)
            .setSelectedIconResId(R.drawable.editor_tool_collage_curve_focus).setVip(EditorToolUtils.isCurveProFeature()).build();

        // Final order: QR code, curve, brightness, saturation, contrast, temperature, hue,
        // sharpen, highlight, shadow, noise, vignetting. Twelve items exceed five, so the adapter
        // sizes each cell at five and a half per row width.
        List<AdjustItem> adjustItems = new ArrayList<>();
        adjustItems.add(qrCode);
        adjustItems.add(curve);
        adjustItems.add(brightness);
        adjustItems.add(saturation);
        adjustItems.add(contrast);
        adjustItems.add(temperature);
        adjustItems.add(hue);

        // Sharpen lands at position 7, and vignetting ends the list at position 11.
        adjustItems.add(sharpen);
        adjustItems.add(highlight);
        adjustItems.add(shadow);
        adjustItems.add(noise);
        adjustItems.add(vignetting);

        return adjustItems;
    }
}
