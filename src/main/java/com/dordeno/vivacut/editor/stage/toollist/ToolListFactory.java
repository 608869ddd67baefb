/*
 * Builds the ordered list of tool items for a tool bar. Each item wraps a ToolItemData made from
 * an integer id, an icon and a title resource, and every item gets the same ToolItemCallback. The
 * volume and mute flags set the enabled and focus state of the volume-related items, and the
 * callback decides whether split is enabled. isFromTemplate chooses which items go into the list
 * and in what order. Every item is created on each call, even the ones the template branch leaves
 * out, and a new list is returned each time.
 */
package com.dordeno.vivacut.editor.stage.toollist;

import com.dordeno.mobile.component.utils.AppContextUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItem;
import com.dordeno.vivacut.editor.stage.effect.base.SliderToolItem;
import com.dordeno.vivacut.editor.stage.effect.base.ToolItemCallback;
import com.dordeno.vivacut.editor.util.ToolTipUtils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseItem;

import java.util.ArrayList;
import java.util.List;

public class ToolListFactory {
    /**
     * effectTypeDataMgr is passed to every item and is also called directly for the split item, so
     * it must be non-null or the call throws a NullPointerException.
     */
    public static List<BaseItem> buildToolList(ToolItemCallback effectTypeDataMgr,
                                               boolean hasVolumeEffect,
                                               boolean hasMuteEffect,
                                               boolean isFromTemplate) {
        // Tip flags are read from ToolTipUtils while the list is being built, so the list shows
        // the tip state as it was at the time of this call.
        CommonToolItem buildFramework = new CommonToolItem(AppContextUtils.getContext(), new com.dordeno.vivacut.editor.stage.common.ToolItemData.Builder(
                240,
                R.drawable.editor_icon_collage_tool_framework, R.string.ve_tools_plugin_title)
                .setFocusIcon(R.drawable.editor_icon_collage_tool_framework)
                .setShowTip(ToolTipUtils.showPluginTip()).build(), effectTypeDataMgr);
        // Uses the same showPluginTip() flag as the framework item, so these two tips always
        // match.
        CommonToolItem buildGlitch = new CommonToolItem(AppContextUtils.getContext(), new com.dordeno.vivacut.editor.stage.common.ToolItemData.Builder(
                219,
                R.drawable
                        .editor_tool_glitch_icon, R.string.ve_tools_glitch_title).setFocusIcon(R.drawable.editor_tool_glitch_icon).setShowTip(ToolTipUtils.showPluginTip())
                .build(), effectTypeDataMgr);
        CommonToolItem buildFilter = new CommonToolItem(AppContextUtils.getContext(), new com.dordeno.vivacut.editor.stage.common.ToolItemData.Builder(
                218,
                R.drawable
                        .editor_tool_filter_icon, R.string.ve_tool_filter_title).setFocusIcon(R.drawable.editor_tool_filter_icon).build(), effectTypeDataMgr);

        CommonToolItem buildOverlay = new CommonToolItem(AppContextUtils.getContext(), new com.dordeno.vivacut.editor.stage.common.ToolItemData.Builder(
                211,
                R.drawable
                        .editor_icon_collage_tool_overlay, R.string.ve_collage_overlay_title).setFocusIcon(R.drawable.editor_icon_collage_tool_overlay)
                .build(), effectTypeDataMgr);
        CommonToolItem buildChroma = new CommonToolItem(AppContextUtils.getContext(), new com.dordeno.vivacut.editor.stage.common.ToolItemData.Builder(
                215,
                R.drawable
                        .editor_icon_collage_tool_chroma, R.string.ve_collage_chroma_title).setFocusIcon(R.drawable.editor_icon_collage_tool_chroma)
                .build(), effectTypeDataMgr);
        // The only item that reads showMaskTip(); unlike the items above, the tip is set before
        // the focus icon.
        CommonToolItem buildMask = new CommonToolItem(AppContextUtils.getContext(), new com.dordeno.vivacut.editor.stage.common.ToolItemData.Builder(
                216,
                R.drawable
                        .editor_icon_collage_tool_mask, R.string.ve_collgae_mask).setShowTip(ToolTipUtils.showMaskTip()).setFocusIcon(R.drawable.editor_icon_collage_tool_mask)
                .build(), effectTypeDataMgr);
        CommonToolItem buildTransform = new CommonToolItem(AppContextUtils.getContext(), new com.dordeno.vivacut.editor.stage.common.ToolItemData.Builder(
                217,
                R.drawable
                        .editor_tool_transform_icon, R.string.ve_tool_transform_title).setFocusIcon(R.drawable.editor_tool_transform_icon).build(),
                effectTypeDataMgr);
        CommonToolItem buildReplace = new CommonToolItem(AppContextUtils.getContext(), new com.dordeno.vivacut.editor.stage.common.ToolItemData.Builder(
                225,
                R.drawable
                        .editor_tool_replace_icon, R.string.ve_tool_replace_title).setFocusIcon(R.drawable.editor_tool_replace_icon).build(), effectTypeDataMgr);
        // The key-frame item reads its own tip flag, showKeyFrameTip(), and is the first item in
        // both orders.
        CommonToolItem buildKeyFrame = new CommonToolItem(AppContextUtils.getContext(), new com.dordeno.vivacut.editor.stage.common.ToolItemData.Builder(
                222,
                R.drawable
                        .editor_tool_keyframeanimator_icon, R.string.ve_editor_key_frame_animator_title).setFocusIcon(R.drawable.editor_tool_keyframeanimator_icon).setShowTip(ToolTipUtils.showKeyFrameTip()).build(), effectTypeDataMgr);
        // A SliderToolItem with no focus icon, marked expandable, and always enabled.
        SliderToolItem buildOpaqueness = new SliderToolItem(
                AppContextUtils.getContext(), new com.dordeno.vivacut.editor.stage.common.ToolItemData.Builder(
                212,
                R.drawable
                        .editor_icon_collage_tool_opaqueness, R.string.ve_collage_opaqueness_title).setExpandable(true).build(), effectTypeDataMgr);
        // The volume slider is enabled only when there is volume and it is not muted. For example,
        // hasVolumeEffect=true with hasMuteEffect=false gives true; with hasMuteEffect=true it
        // gives false; with hasVolumeEffect=false it is always false.
        boolean effectEnabled = hasVolumeEffect && !hasMuteEffect;
        // Reuses the opaqueness drawable as its icon and takes its tip from showVolumeTip().
        SliderToolItem buildMusicVolume = new SliderToolItem(
                AppContextUtils.getContext(), new com.dordeno.vivacut.editor.stage.common.ToolItemData.Builder(
                220,
                R.drawable.editor_icon_collage_tool_opaqueness,
                R.string.ve_music_volume).setEnable(effectEnabled).setShowTip(ToolTipUtils.showVolumeTip()).setExpandable(true).build(), effectTypeDataMgr);
        // Focus follows hasMuteEffect, which switches the item to its focus icon and the un-mute
        // title. Enabling depends only on hasVolumeEffect, so a muted clip with volume gets an
        // enabled, focused mute item while the volume slider above stays disabled.
        CommonToolItem buildMute = new CommonToolItem(
                AppContextUtils.getContext(), new com.dordeno.vivacut.editor.stage.common.ToolItemData.Builder(
                213,
                R.drawable
                        .editor_dismiss_mute_icon, R.string.ve_collage_mute_title).setFocusIcon(R.drawable.editor_tool_mute_icon).setFocus(hasMuteEffect)
                .setEnable(hasVolumeEffect).setFocusTitle(R.string.ve_collage_video_un_mute).build(),
                effectTypeDataMgr);
        CommonToolItem buildDuplicate = new CommonToolItem(
                AppContextUtils.getContext(), new com.dordeno.vivacut.editor.stage.common.ToolItemData.Builder(
                221,
                R.drawable
                        .editor_tool_duplicate_sub_icon, R.string.ve_tool_duplicate_title).build(), effectTypeDataMgr);
        CommonToolItem buildDelete = new CommonToolItem(AppContextUtils.getContext(), new com.dordeno.vivacut.editor.stage.common.ToolItemData.Builder(
                214,
                R.drawable
                        .editor_subtitle_tool_delete, R.string.ve_common_delete_title).build(), effectTypeDataMgr);
        // Built as a separate ToolItemData because this item also gets a focus text color and is
        // expandable.
        com.dordeno.vivacut.editor.stage.common.ToolItemData levelItemData = new com.dordeno.vivacut.editor.stage.common.ToolItemData.Builder(
                228,
                R.drawable
                        .editor_subtitle_tool_level, R.string.ve_common_level_title).setFocusIcon(R.drawable.editor_subtitle_tool_level_focus).setFocusTextColor(R.color.main_color).setExpandable(true).build();
        CommonToolItem buildLevel = new CommonToolItem(AppContextUtils.getContext(), levelItemData, effectTypeDataMgr);
        // Whether split is enabled is asked from the callback with the same id 226 that this item
        // gets, once, at build time; the item does not update if that answer changes later.
        CommonToolItem buildSplit = new CommonToolItem(AppContextUtils.getContext(), new com.dordeno.vivacut.editor.stage.common.ToolItemData.Builder(
                226,
                R.drawable
                        .editor_tool_split, R.string.ve_tool_split_title).setEnable(effectTypeDataMgr.isToolEnabled(226)).build(), effectTypeDataMgr);

        CommonToolItem buildAdjust = new CommonToolItem(AppContextUtils.getContext(), new com.dordeno.vivacut.editor.stage.common.ToolItemData.Builder(
                227,
                R.drawable
                        .editor_tool_adjust_icon, R.string.ve_tool_adjust_title).build(), effectTypeDataMgr);

        // Crop has no focus icon, and its id is the only one outside the 211–240 range used by the
        // other items.
        CommonToolItem buildCrop = new CommonToolItem(AppContextUtils.getContext(), new com.dordeno.vivacut.editor.stage.common.ToolItemData.Builder(
                50,
                R.drawable
                        .editor_common_crop_icon, R.string.ve_tool_crop_title).build(), effectTypeDataMgr);
        // Order matters: an item's position in this list is its position in the list that is
        // shown.
        ArrayList<BaseItem> toolItemList = new ArrayList<>();
        // The template order has 14 items: it leaves out music volume, mute, replace and crop, and
        // otherwise keeps the same order as the full list.
        if (isFromTemplate) {
            toolItemList.add(buildKeyFrame);
            toolItemList.add(buildGlitch);
            toolItemList.add(buildFramework);
            toolItemList.add(buildSplit);
            toolItemList.add(buildFilter);
            toolItemList.add(buildAdjust);
            toolItemList.add(buildOverlay);
            toolItemList.add(buildChroma);
            toolItemList.add(buildMask);
            toolItemList.add(buildOpaqueness);
            toolItemList.add(buildTransform);
            toolItemList.add(buildDuplicate);
            toolItemList.add(buildLevel);
            toolItemList.add(buildDelete);
        } else {
            // The full order has 18 items: it adds music volume, mute, replace and crop between
            // opaqueness and transform.
            toolItemList.add(buildKeyFrame);
            toolItemList.add(buildGlitch);
            toolItemList.add(buildFramework);
            toolItemList.add(buildSplit);
            toolItemList.add(buildFilter);
            toolItemList.add(buildAdjust);
            toolItemList.add(buildOverlay);
            toolItemList.add(buildChroma);
            toolItemList.add(buildMask);
            toolItemList.add(buildOpaqueness);
            toolItemList.add(buildMusicVolume);
            toolItemList.add(buildMute);
            toolItemList.add(buildReplace);
            toolItemList.add(buildCrop);
            toolItemList.add(buildTransform);
            toolItemList.add(buildDuplicate);
            toolItemList.add(buildLevel);
            toolItemList.add(buildDelete);
        }
        // A new mutable ArrayList on every call, so the caller can change it without affecting
        // other calls.
        return toolItemList;
    }

}
