/*
 * Creates the music stage's toolbar entries, each a RecyclerItem wrapping a ToolItem with a
 * numeric id and the shared listener that receives clicks. The caller's mute and fade flags set
 * the focused state of the matching items. Items with a selected icon or title get a second look
 * for the focused state. The split item asks the listener whether id 227 is enabled when the list
 * is built, so the list has to be rebuilt to reflect later changes.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.base.OpaquenessAdapter;
import com.dordeno.vivacut.editor.stage.effect.base.ToolItemAdapter;
import com.dordeno.vivacut.editor.stage.effect.base.ToolItemListener;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

import java.util.ArrayList;
import java.util.List;

class MusicToolbarBuilder {

    static List<RecyclerItem> buildToolbarItems(ToolItemListener listener, boolean musicMuted, boolean fadeInOn, boolean fadeOutOn) {
        // The volume entry uses OpaquenessAdapter and no icon (0), unlike the others, which use
        // ToolItemAdapter.
        RecyclerItem volume = new OpaquenessAdapter(AppContextHolder.getContext(),
                new ToolItem.ToolItemBuilder(221, 0, R.string.ve_music_volume).build(),
                listener);
        RecyclerItem mute = new ToolItemAdapter(AppContextHolder.getContext(),
                new ToolItem.ToolItemBuilder(222, R.drawable.editor_dismiss_mute_icon, R.string.ve_collage_mute_title)
                        .withSelectedIconResId(R.drawable.editor_tool_mute_icon)
                        .withFocused(musicMuted)
                        .withEnabled(true)
                        .withSelectedTitleResId(R.string.ve_collage_video_un_mute)
                        .build(),
                listener);
        RecyclerItem beats = new ToolItemAdapter(AppContextHolder.getContext(),
                new ToolItem.ToolItemBuilder(223, R.drawable.editor_icon_music_dot, R.string.ve_music_dot).build(),
                listener);
        RecyclerItem split = new ToolItemAdapter(AppContextHolder.getContext(),
                new ToolItem.ToolItemBuilder(227, R.drawable.editor_tool_split_icon, R.string.ve_tool_split_title)
                        .withEnabled(listener.isToolEnabled(227))
                        .build(),
                listener);
        RecyclerItem fadeIn = new ToolItemAdapter(AppContextHolder.getContext(),
                new ToolItem.ToolItemBuilder(224, R.drawable.editor_icon_music_inside_slc, R.string.ve_music_fade_in_title_turn_on)
                        .withSelectedIconResId(R.drawable.editor_icon_music_inside_n)
                        .withSelectedTitleResId(R.string.ve_music_fade_in_title_turn_off)
                        .withFocused(fadeInOn)
                        .build(),
                listener);
        RecyclerItem fadeOut = new ToolItemAdapter(AppContextHolder.getContext(),
                new ToolItem.ToolItemBuilder(225, R.drawable.editor_icon_music_outside_slc, R.string.ve_music_fade_out_title_turn_on)
                        .withSelectedIconResId(R.drawable.editor_icon_music_outside_n)
                        .withSelectedTitleResId(R.string.ve_music_fade_out_title_turn_off)
                        .withFocused(fadeOutOn)
                        .build(),
                listener);
        RecyclerItem delete = new ToolItemAdapter(AppContextHolder.getContext(),
                new ToolItem.ToolItemBuilder(226, R.drawable.editor_subtitle_tool_delete, R.string.ve_common_delete_title).build(),
                listener);

        // Only these six items go into the list, in this order, which sets their order in the
        // toolbar.
        List<RecyclerItem> dataset = new ArrayList<>();
        dataset.add(volume);
        dataset.add(beats);
        dataset.add(split);
        dataset.add(fadeIn);
        dataset.add(fadeOut);
        dataset.add(delete);
        return dataset;
    }
}
