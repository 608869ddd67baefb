/*
 * Supplies tool item lists for editor stages. getToolsForMode switches on the stage and delegates
 * to a private builder for each handled group, while every other stage gets an empty list. Each
 * builder creates new ToolItem objects from a numeric id, icon and title, sometimes adding
 * selected-state resources or a new marker read from EditorToolUtils, and appends them in list
 * order. The base list also depends on the current app flavor from DeviceUserRouter.
 */
package com.dordeno.vivacut.editor.stage.toolbar;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.util.EditorToolUtils;
import com.dordeno.vivacut.router.device.AppFlavor;
import com.dordeno.vivacut.router.device.DeviceUserRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具栏 列表
 */
public class ToolListProvider {

    /**
     * 获取指定 stage 的工具列表
     *
     * @param stage 阶段
     * @return 工具列表
     */
    public static List<ToolItem> getToolsForMode(EditorStage stage) {
        // Null here marks a stage with no case. It is replaced below, so callers never receive
        // null.
        List<ToolItem> tools = null;

        // A null stage throws NullPointerException at this switch.
        switch (stage) {
            case BASE:
                tools = buildBaseTools();
                break;

            case CLIP_EDIT:
                tools = buildClipEditTools();
                break;

            // Both transform stages fall through to one builder and get identical tool lists,
            // although StageViewFactory creates a different view for each.
            case CLIP_TRANSFORM:
            case EFFECT_COLLAGE_TRANSFORM:
                tools = buildClipTransformTools();
                break;
        }

        // Unhandled stages such as EFFECT_SUBTITLE reach this point with tools still null and get
        // an empty mutable list.
        if (tools == null) {
            tools = new ArrayList<>();
        }
        return tools;
    }

    /**
     * 构建基础阶段工具列表
     */
    private static List<ToolItem> buildBaseTools() {
        List<ToolItem> tools = new ArrayList<>();

        ToolItem editItem = new ToolItem.ToolItemBuilder(26, R.drawable.editor_tool_edit_icon, R.string.ve_tool_edit_title).build();

        ToolItem collageItem = new ToolItem.ToolItemBuilder(21, R.drawable.editor_tool_collage_icon, R.string.ve_tool_collage_title).build();

        ToolItem musicItem = new ToolItem.ToolItemBuilder(22, R.drawable.editor_tool_music_icon, R.string.ve_tool_music_title).build();

        ToolItem soundItem = new ToolItem.ToolItemBuilder(46, R.drawable.editor_tool_effect_sound_icon, R.string.ve_editor_sound_title).build();

        ToolItem subtitleItem = new ToolItem.ToolItemBuilder(23, R.drawable.editor_tool_subtitle_icon, R.string.ve_tool_subtitle_title).build();

        ToolItem stickerItem = new ToolItem.ToolItemBuilder(24, R.drawable.editor_tool_sticker_icon, R.string.ve_tool_sticker_title)
                .withShowNewFlag(EditorToolUtils.isShowStickerEnabled())
                .build();

        // Split uses id 12 and duplicate uses id 13, the same ids the clip edit list gives its
        // split and duplicate items, though with different icons there.
        ToolItem splitItem = new ToolItem.ToolItemBuilder(12, R.drawable.editor_tool_split_icon, R.string.ve_tool_split_title).build();

        ToolItem duplicateItem = new ToolItem.ToolItemBuilder(13, R.drawable.editor_tool_duplicate_icon, R.string.ve_tool_duplicate_title).build();

        ToolItem ratioItem = new ToolItem.ToolItemBuilder(2, R.drawable.editor_tool_ratio_icon, R.string.ve_tool_ratio_title).build();

        ToolItem backgroundItem = new ToolItem.ToolItemBuilder(16, R.drawable.editor_tool_background_icon, R.string.ve_tools_background_title).build();

        // Whether glitch shows a new marker is read from EditorToolUtils each time the list is
        // built.
        ToolItem fxItem = new ToolItem.ToolItemBuilder(50, R.drawable.editor_tool_glitch_icon, R.string.ve_tools_glitch_title)
                .withShowNewFlag(EditorToolUtils.isEffectGlitchEnabled()).
                        build();


        tools.add(editItem);
        tools.add(collageItem);
        tools.add(fxItem);
        tools.add(musicItem);

        tools.add(subtitleItem);
        // The sticker item is always built but is added only when the current flavor differs from
        // the VMix flavor value. The list therefore has eleven items normally and ten for that
        // flavor.
        if (!AppFlavor.VMix.getFlavor().equals(DeviceUserRouter.getCurrentFlavor())) {
            tools.add(stickerItem);
        }
        tools.add(soundItem);
        tools.add(ratioItem);
        tools.add(backgroundItem);
        tools.add(splitItem);
        tools.add(duplicateItem);

        return tools;
    }

    /**
     * 短视频 第二级工具 列表
     */
    private static List<ToolItem> buildClipEditTools() {
        List<ToolItem> tools = new ArrayList<>();

        ToolItem filterItem = new ToolItem.ToolItemBuilder(11, R.drawable.editor_tool_filter_icon, R.string.ve_tool_filter_title).build();

        ToolItem adjustItem = new ToolItem.ToolItemBuilder(15, R.drawable.editor_tool_adjust_icon, R.string.ve_tool_adjust_title)
                .withShowNewFlag(EditorToolUtils.isShowClipAdjustEnabled())
                .build();

        ToolItem replaceItem = new ToolItem.ToolItemBuilder(30, R.drawable.editor_tool_replace_icon, R.string.ve_tool_replace_title)
                .withShowNewFlag(EditorToolUtils.isClipTransformFlagSet())
                .build();

        ToolItem transformItem = new ToolItem.ToolItemBuilder(25, R.drawable.editor_tool_transform_icon, R.string.ve_tool_transform_title)
                .withShowNewFlag(EditorToolUtils.isClipTransformEnabled())
                .build();
        ToolItem scissorItem = new ToolItem.ToolItemBuilder(12, R.drawable.editor_tool_split, R.string.ve_tool_split_title).build();

        ToolItem freezeItem = new ToolItem.ToolItemBuilder(17, R.drawable.editor_tool_freeze_icon, R.string.ve_tool_freeze_frame_title).build();

        ToolItem motionItem = new ToolItem.ToolItemBuilder(18, R.drawable.editor_icon_tool_motion_tile, R.string.ve_motion_tile_title).build();

        ToolItem speedItem = new ToolItem.ToolItemBuilder(27, R.drawable.editor_tool_speed_icon_nor, R.string.ve_tool_speed_title)
                .withSelectedIconResId(R.drawable.editor_tool_speed_icon_slc)
                .withSelectedColorResId(R.color.main_color).build();

        ToolItem reverseItem = new ToolItem.ToolItemBuilder(28, R.drawable.editor_tool_reverse_sub_icon, R.string.ve_tool_reverse_title).build();

        ToolItem duplicateItem = new ToolItem.ToolItemBuilder(13, R.drawable.editor_tool_duplicate_sub_icon, R.string.ve_tool_duplicate_title).build();

        // This item uses the volume title string, with an indicator and a selected color but no
        // separate selected icon.
        ToolItem opaquenessItem = new ToolItem.ToolItemBuilder(29, R.drawable.editor_icon_collage_tool_opaqueness, R.string.ve_music_volume)
                .withSelectedColorResId(R.color.main_color)
                .withIndicator(true)
                .build();

        // Mute swaps both icon and title when selected: the normal state uses the dismiss-mute
        // icon, and the selected state uses the mute icon with the un-mute title.
        ToolItem muteItem = new ToolItem.ToolItemBuilder(14, R.drawable.editor_dismiss_mute_icon, R.string.ve_tool_mute_title)
                .withSelectedIconResId(R.drawable.editor_tool_mute_icon)
                .withSelectedTitleResId(R.string.ve_collage_video_un_mute)
                .build();

        ToolItem deleteItem = new ToolItem.ToolItemBuilder(1, R.drawable.editor_common_delete_icon, R.string.ve_common_delete_title).build();

        ToolItem keyframeItem = new ToolItem.ToolItemBuilder(45, R.drawable.editor_tool_keyframeanimator_icon, R.string.ve_editor_key_frame_animator_title)
                .withShowNewFlag(EditorToolUtils.isShowClipKeyFrameAnimatorEnabled()).build();

        // Thirteen items are appended, key frame first and delete last. The add order, not
        // creation order or id, sets each position.
        tools.add(keyframeItem);
        tools.add(scissorItem);
        tools.add(filterItem);
        tools.add(adjustItem);
        tools.add(opaquenessItem);
        tools.add(muteItem);
        tools.add(replaceItem);
        tools.add(transformItem);
        tools.add(speedItem);
        tools.add(reverseItem);
        tools.add(freezeItem);
        tools.add(duplicateItem);

        tools.add(deleteItem);
        return tools;
    }

    /**
     * Builds the four transform actions shared by CLIP_TRANSFORM and EFFECT_COLLAGE_TRANSFORM.
     */
    private static List<ToolItem> buildClipTransformTools() {
        List<ToolItem> tools = new ArrayList<>();

        // Horizontal mirror uses id 41 and vertical mirror uses 40, yet horizontal is added first,
        // so ids carry no ordering.
        ToolItem mirrorHItem = new ToolItem.ToolItemBuilder(41, R.drawable.editor_tool_transform_mirror_horizontal_nor, R.string.ve_editor_transform_mirror_horizontal)
                .withSelectedIconResId(R.drawable.editor_tool_transform_mirror_horizontal_slc)
                .withSelectedColorResId(R.color.main_color).build();
        ToolItem mirrorVItem = new ToolItem.ToolItemBuilder(40, R.drawable.editor_tool_transform_mirror_vertical_nor, R.string.ve_editor_transform_mirror_vertical)
                .withSelectedIconResId(R.drawable.editor_tool_transform_mirror_vertical_slc)
                .withSelectedColorResId(R.color.main_color).build();
        ToolItem rotateItem = new ToolItem.ToolItemBuilder(42, R.drawable.editor_tool_transform_rotate_nor, R.string.ve_editor_transform_rotate)
                .withSelectedIconResId(R.drawable.editor_tool_transform_rotate_slc)
                .withSelectedColorResId(R.color.main_color).build();
        // Fit-in switches its title and icon to the fit-out resources when selected and, unlike
        // the three items above, sets no selected color.
        ToolItem fitinItem = new ToolItem.ToolItemBuilder(44, R.drawable.editor_tool_transform_fit_in, R.string.ve_editor_transform_fit_in)
                .withSelectedTitleResId(R.string.ve_editor_transform_fit_out)
                .withSelectedIconResId(R.drawable.editor_tool_transform_fit_out).build();

        tools.add(mirrorHItem);
        tools.add(mirrorVItem);
        tools.add(rotateItem);
        tools.add(fitinItem);

        return tools;
    }

}
