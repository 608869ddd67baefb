/*
 * Builds the list of toolbar entries for an editing stage. Each tool is a ToolItem carrying a mode
 * id, icon and title, wrapped in an adapter bound to the caller's listener. The method creates
 * every adapter first, then uses isVideoClip to pick one of two fixed display orders; the false
 * branch also includes music volume, mute and replace. The enable and isVideoFill flags shape only
 * the volume and mute items. The listener is the tap target for all items and also decides whether
 * split is enabled.
 */
package com.dordeno.vivacut.editor.stage.toolbar;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.base.ToolItemAdapter;
import com.dordeno.vivacut.editor.stage.effect.base.ToolItemListener;
import com.dordeno.vivacut.editor.stage.effect.base.OpaquenessAdapter;
import com.dordeno.vivacut.editor.util.EditorToolUtils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

import java.util.ArrayList;
import java.util.List;

public class ToolListFactory {

    // The first builder argument is the tool mode id.
    public static List<RecyclerItem> buildToolItems(ToolItemListener listener, boolean enable, boolean isVideoFill, boolean isVideoClip) {
        // Every adapter gets the same context from AppContextHolder and the same listener. All of
        // them are built on every call, even those the chosen branch leaves out of the list.
        ToolItemAdapter collageToolAdapter = new ToolItemAdapter(AppContextHolder.getContext(), new ToolItem.ToolItemBuilder(240, R.drawable.editor_icon_collage_tool_framework, R.string.ve_tools_plugin_title).withSelectedIconResId(R.drawable.editor_icon_collage_tool_framework).withShowNewFlag(EditorToolUtils.isShowCollageSubglitchEnabled()).build(), listener);

        // Uses the same isShowCollageSubglitchEnabled check as the plugin item above, so both show or hide
        // the new marker together.
        ToolItemAdapter glitchToolAdapter = new ToolItemAdapter(AppContextHolder.getContext(), new ToolItem.ToolItemBuilder(219, R.drawable.editor_tool_glitch_icon, R.string.ve_tools_glitch_title).withSelectedIconResId(R.drawable.editor_tool_glitch_icon).withShowNewFlag(EditorToolUtils.isShowCollageSubglitchEnabled()).build(), listener);

        // Split is the only item whose enabled state comes from the listener. isToolEnabled(226)
        // is asked once and its answer is fixed into this ToolItem. listener must be non-null here
        // because this call dereferences it.
        ToolItemAdapter collgaeSplitToolAdapter = new ToolItemAdapter(AppContextHolder.getContext(),new ToolItem.ToolItemBuilder(226, R.drawable.editor_tool_split, R.string.ve_tool_split_title).withEnabled(listener.isToolEnabled(226)).build(),listener);
        ToolItemAdapter collageFilterToolAdapter = new ToolItemAdapter(AppContextHolder.getContext(), new ToolItem.ToolItemBuilder(218, R.drawable.editor_tool_filter_icon, R.string.ve_tool_filter_title).withSelectedIconResId(R.drawable.editor_tool_filter_icon).build(), listener);
        ToolItemAdapter collageJustToolAdapter = new ToolItemAdapter(AppContextHolder.getContext(), new ToolItem.ToolItemBuilder(227, R.drawable.editor_tool_adjust_icon, R.string.ve_tool_adjust_title).build(), listener);
        ToolItemAdapter collageOverlayToolAdapter = new ToolItemAdapter(AppContextHolder.getContext(), new ToolItem.ToolItemBuilder(211, R.drawable.editor_icon_collage_tool_overlay, R.string.ve_collage_overlay_title).withSelectedIconResId(R.drawable.editor_icon_collage_tool_overlay).build(), listener);
        ToolItemAdapter collageChromakeyToolAdapter = new ToolItemAdapter(AppContextHolder.getContext(), new ToolItem.ToolItemBuilder(215, R.drawable.editor_icon_collage_tool_chroma, R.string.ve_collage_chroma_title).withSelectedIconResId(R.drawable.editor_icon_collage_tool_chroma).build(), listener);
        // Unlike the plugin and glitch items, the mask item takes its new marker from its own
        // check, isCollageMaskEnabled.
        ToolItemAdapter collageMaskToolAdapter = new ToolItemAdapter(AppContextHolder.getContext(), new ToolItem.ToolItemBuilder(216, R.drawable.editor_icon_collage_tool_mask, R.string.ve_collgae_mask).withShowNewFlag(EditorToolUtils.isCollageMaskEnabled()).withSelectedIconResId(R.drawable.editor_icon_collage_tool_mask).build(), listener);
        // Opaqueness and music volume are the two items wrapped in OpaquenessAdapter instead of
        // ToolItemAdapter, and both set the extra flag.
        OpaquenessAdapter collageOpaquenessToolAdapter = new OpaquenessAdapter(AppContextHolder.getContext(), new ToolItem.ToolItemBuilder(212, R.drawable.editor_icon_collage_tool_opaqueness, R.string.ve_collage_opaqueness_title).withExtraFlag(true).build(), listener);
        // Volume is enabled only when enable is true and isVideoFill is false. For example,
        // enable=true with isVideoFill=true gives a disabled volume item.
        OpaquenessAdapter collageMusicVolumneAdapter = new OpaquenessAdapter(AppContextHolder.getContext(), new ToolItem.ToolItemBuilder(220, R.drawable.editor_icon_collage_tool_opaqueness, R.string.ve_music_volume).withEnabled(enable && !isVideoFill).withShowNewFlag(EditorToolUtils.isShowCollageVolumeEnabled()).withExtraFlag(true).build(), listener);
        // Mute is enabled by enable alone and focused when isVideoFill is true. With enable=true
        // and isVideoFill=true, volume is disabled while mute is enabled and focused. When
        // selected, the title switches to the un-mute string.
        ToolItemAdapter collageVMuteToolAdapter = new ToolItemAdapter(AppContextHolder.getContext(), new ToolItem.ToolItemBuilder(213, R.drawable.editor_dismiss_mute_icon, R.string.ve_collage_mute_title).withSelectedIconResId(R.drawable.editor_tool_mute_icon).withFocused(isVideoFill).withEnabled(enable).withSelectedTitleResId(R.string.ve_collage_video_un_mute).build(), listener);
        ToolItemAdapter collageTransformToolAdapter = new ToolItemAdapter(AppContextHolder.getContext(), new ToolItem.ToolItemBuilder(217, R.drawable.editor_tool_transform_icon, R.string.ve_tool_transform_title).withSelectedIconResId(R.drawable.editor_tool_transform_icon).build(), listener);
        ToolItemAdapter collageReplaceToolAdapter = new ToolItemAdapter(AppContextHolder.getContext(), new ToolItem.ToolItemBuilder(225, R.drawable.editor_tool_replace_icon, R.string.ve_tool_replace_title).withSelectedIconResId(R.drawable.editor_tool_replace_icon).build(), listener);
        ToolItemAdapter collageKeyframetToolAdapter = new ToolItemAdapter(AppContextHolder.getContext(), new ToolItem.ToolItemBuilder(222, R.drawable.editor_tool_keyframeanimator_icon, R.string.ve_editor_key_frame_animator_title).withSelectedIconResId(R.drawable.editor_tool_keyframeanimator_icon).withShowNewFlag(EditorToolUtils.isShowCollageKeyframeAnimatorEnabled()).build(), listener);

        ToolItemAdapter collageDuplicateToolAdapter = new ToolItemAdapter(AppContextHolder.getContext(), new ToolItem.ToolItemBuilder(221, R.drawable.editor_tool_duplicate_sub_icon, R.string.ve_tool_duplicate_title).build(), listener);
        ToolItemAdapter collageDeleteToolAdapter = new ToolItemAdapter(AppContextHolder.getContext(), new ToolItem.ToolItemBuilder(214, R.drawable.editor_subtitle_tool_delete, R.string.ve_common_delete_title).build(), listener);
        // The level item is built as a separate ToolItem with a focus icon and the main color for
        // its selected state, then wrapped on the next line.
        ToolItem collagelevelDelete = new ToolItem.ToolItemBuilder(228, R.drawable.editor_subtitle_tool_level, R.string.ve_common_level_title).withSelectedIconResId(R.drawable.editor_subtitle_tool_level_focus).withSelectedColorResId(R.color.main_color).withExtraFlag(true).build();
        ToolItemAdapter collageLevelTolelAdatper = new ToolItemAdapter(AppContextHolder.getContext(), collagelevelDelete, listener);
        List<RecyclerItem> items = new ArrayList<>();
        // The true branch adds 14 items and leaves out volume, mute and replace, so enable and
        // isVideoFill have no effect on what this branch returns.
        if (isVideoClip) {
            items.add(collageKeyframetToolAdapter);
            items.add(glitchToolAdapter);
            items.add(collageToolAdapter);
            items.add(collgaeSplitToolAdapter);
            items.add(collageFilterToolAdapter);
            items.add(collageJustToolAdapter);
            items.add(collageOverlayToolAdapter);
            items.add(collageChromakeyToolAdapter);
            items.add(collageMaskToolAdapter);
            items.add(collageOpaquenessToolAdapter);
            items.add(collageTransformToolAdapter);
            items.add(collageDuplicateToolAdapter);
            items.add(collageLevelTolelAdatper);
            items.add(collageDeleteToolAdapter);
        } else{
            items.add(collageKeyframetToolAdapter);
            items.add(glitchToolAdapter);
            items.add(collageToolAdapter);
            items.add(collgaeSplitToolAdapter);
            items.add(collageFilterToolAdapter);
            items.add(collageJustToolAdapter);
            items.add(collageOverlayToolAdapter);
            items.add(collageChromakeyToolAdapter);
            items.add(collageMaskToolAdapter);
            items.add(collageOpaquenessToolAdapter);
            items.add(collageMusicVolumneAdapter);
            items.add(collageVMuteToolAdapter);
            items.add(collageReplaceToolAdapter);
            items.add(collageTransformToolAdapter);
            items.add(collageDuplicateToolAdapter);
            items.add(collageLevelTolelAdatper);
            items.add(collageDeleteToolAdapter);
        }
        // A new ArrayList is created on each call, so callers can reorder or trim the returned
        // list without affecting later calls.
        return items;
    }
}
