/*
 * Builds the sound stage's fixed four-item toolbar, in order volume, mute, duplicate and delete,
 * with ids 0 to 3.
 */
package com.dordeno.vivacut.editor.stage.effect.sound;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.ToolItem;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class SoundToolMenu {
    public static final SoundToolMenu.SoundToolMenuCompanion companion = new SoundToolMenu.SoundToolMenuCompanion();

    public static final class SoundToolMenuCompanion {
        private SoundToolMenuCompanion() {
        }

        public final List<ToolItem> getToolItems() {
            // The volume item gets an indicator and a selected colour. The mute item has a
            // selected icon and title, so the same entry shows the unmute label while selected.
            return CollectionsKt.listOf(new ToolItem[]{(new ToolItem.ToolItemBuilder(0, R.drawable.editor_icon_collage_tool_opaqueness, R.string.ve_music_volume)).withSelectedColorResId(R.color.main_color).withIndicator(true).build(), (new ToolItem.ToolItemBuilder(1, R.drawable.editor_dismiss_mute_icon, R.string.ve_tool_mute_title)).withSelectedIconResId(R.drawable.editor_tool_mute_icon).withSelectedTitleResId(R.string.ve_collage_video_un_mute).build(), (new ToolItem.ToolItemBuilder(2, R.drawable.editor_tool_duplicate_sub_icon, R.string.ve_tool_duplicate_title)).build(), (new ToolItem.ToolItemBuilder(3, R.drawable.editor_common_delete_icon, R.string.ve_common_delete_title)).build()
            });
        }
    }
}
