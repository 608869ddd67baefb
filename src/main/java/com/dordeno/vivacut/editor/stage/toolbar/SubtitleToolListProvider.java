/*
 * Builds the subtitle tool list by creating thirteen new ToolItem objects through the ToolItem
 * builder and returning them in a fixed order in a new mutable list. The first builder argument is
 * a numeric tool id, and this list uses every id from 231 to 243 exactly once. Several items read
 * EditorToolUtils flags at call time to decide whether to show a new marker.
 */
package com.dordeno.vivacut.editor.stage.toolbar;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.util.EditorToolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 字幕工具列表
 */
public class SubtitleToolListProvider {

    /**
     * Items are created in one order and appended in another. Only the add sequence below decides
     * list position, so reordering the list means moving the add calls.
     */
    public static List<ToolItem> getSubtitleTools() {
        List<ToolItem> tools = new ArrayList<>();


        // The new-marker flag is sampled when this method runs, so a changed setting appears only
        // in a list built after the change.
        ToolItem fxItem = new ToolItem.ToolItemBuilder(239, R.drawable.editor_tool_glitch_icon, R.string.ve_tools_glitch_title)
                .withShowNewFlag(EditorToolUtils.isShowSubtitleSubglitchEnabled()).
                        build();

        ToolItem modifyItem = new ToolItem.ToolItemBuilder(231, R.drawable.editor_subtitle_tool_modify, R.string.ve_subtitle_modify_title).build();

        // Font, color, stroke, shadow and level each get a separate focus drawable plus the main
        // color for their selected state.
        ToolItem fontItem = new ToolItem.ToolItemBuilder(232, R.drawable.editor_subtitle_tool_font, R.string.ve_tool_font_title)
                .withSelectedIconResId(R.drawable.editor_subtitle_tool_font_focus)
                .withSelectedColorResId(R.color.main_color).build();

        ToolItem colorItem = new ToolItem.ToolItemBuilder(233, R.drawable.editor_subtitle_tool_color, R.string.ve_subtitle_color_title)
                .withSelectedIconResId(R.drawable.editor_subtitle_tool_color_focus)
                .withSelectedColorResId(R.color.main_color).build();

        ToolItem strokeItem = new ToolItem.ToolItemBuilder(234, R.drawable.editor_subtitle_tool_stroke, R.string.ve_subtitle_stroke_title)
                .withSelectedIconResId(R.drawable.editor_subtitle_tool_stroke_focus)
                .withSelectedColorResId(R.color.main_color).build();

        ToolItem shadowItem = new ToolItem.ToolItemBuilder(235, R.drawable.editor_subtitle_tool_shadow, R.string.ve_subtitle_shadow_title)
                .withSelectedIconResId(R.drawable.editor_subtitle_tool_shadow_focus)
                .withSelectedColorResId(R.color.main_color).build();



        ToolItem duplicateItem = new ToolItem.ToolItemBuilder(237, R.drawable.editor_tool_duplicate_sub_icon, R.string.ve_tool_duplicate_title).build();

        ToolItem levelItem = new ToolItem.ToolItemBuilder(243, R.drawable.editor_subtitle_tool_level, R.string.ve_common_level_title)
                .withSelectedIconResId(R.drawable.editor_subtitle_tool_level_focus)
                .withSelectedColorResId(R.color.main_color)
                .build();

        ToolItem maskItem = new ToolItem.ToolItemBuilder(238, R.drawable.editor_icon_collage_tool_mask, R.string.ve_collgae_mask)
                .withShowNewFlag(EditorToolUtils.isSubtitleMaskEnabled())
                .build();

        ToolItem deleteItem = new ToolItem.ToolItemBuilder(236, R.drawable.editor_subtitle_tool_delete, R.string.ve_common_delete_title).build();


        ToolItem keyFrameAnimatorItem = new ToolItem.ToolItemBuilder(240, R.drawable.editor_tool_keyframeanimator_icon, R.string.ve_editor_key_frame_animator_title)
                .withShowNewFlag(EditorToolUtils.isShowSubtitleKeyframeAnimatorEnabled())
                .build();
        ToolItem splitItem = new ToolItem.ToolItemBuilder(241, R.drawable.editor_tool_split, R.string.ve_tool_split_title).build();
        // This is the only item in this list with an indicator. It passes the same drawable as
        // both normal and selected icon, which leaves the main color as the only selected-state
        // setting that differs.
        ToolItem opaquenessItem = new ToolItem.ToolItemBuilder(242, R.drawable.editor_icon_collage_tool_opaqueness, R.string.ve_collage_opaqueness_title)
                .withIndicator(true)
                .withSelectedIconResId(R.drawable.editor_icon_collage_tool_opaqueness)
                .withSelectedColorResId(R.color.main_color)
                .build();

        // Key-frame animator, glitch and split lead the list, ahead of modify and the text styling
        // items.
        tools.add(keyFrameAnimatorItem);
        tools.add(fxItem);
        tools.add(splitItem);
        tools.add(modifyItem);

        tools.add(fontItem);
        tools.add(colorItem);
        tools.add(strokeItem);
        tools.add(shadowItem);
        tools.add(opaquenessItem);
        tools.add(maskItem);

        tools.add(duplicateItem);
        tools.add(levelItem);
        // Delete is appended last, after duplicate and level.
        tools.add(deleteItem);

        return tools;
    }
}
