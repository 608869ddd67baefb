/*
 * Builds the tool list of the key frame animator stage: four ToolItems, each keyed by a
 * KeyFrameAnimatorController mode and carrying a normal icon, a selected icon, a title and the
 * main colour for its selected state.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.keyframe.KeyFrameAnimatorController;
import com.dordeno.vivacut.editor.stage.common.ToolItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The tools of a key frame animator stage, one per animated value (position, rotate, scale,
 * opacity), with the modes of KeyFrameAnimatorController.
 */
public final class KeyFrameTemplates {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public List<ToolItem> loadTemplates() {
            // A new list on each call, in the fixed order position, rotate, scale, opacity. The
            // mode passed as each item's first argument is what tells the stage which value a
            // tapped tool animates.
            List<ToolItem> items = new ArrayList<>(4);
            items.add(item(KeyFrameAnimatorController.MODE_POSITION, R.drawable.super_timeline_keyframe_position_nrm,
                    R.drawable.super_timeline_keyframe_position_slc, R.string.ve_editor_key_frame_animator_position));
            items.add(item(KeyFrameAnimatorController.MODE_ROTATE, R.drawable.super_timeline_keyframe_rotate_nrm,
                    R.drawable.super_timeline_keyframe_rotate_slc, R.string.ve_editor_key_frame_animator_rotate));
            items.add(item(KeyFrameAnimatorController.MODE_SCALE, R.drawable.super_timeline_keyframe_zoom_nrm,
                    R.drawable.super_timeline_keyframe_zoom_slc, R.string.ve_editor_key_frame_animator_scale));
            items.add(item(KeyFrameAnimatorController.MODE_OPACITY, R.drawable.super_timeline_keyframe_transparency_nrm,
                    R.drawable.super_timeline_keyframe_transparency_slc, R.string.ve_editor_key_frame_animator_opacity));
            return items;
        }

        /**
         * Every item gets the same selected colour; only the mode and the three resources differ
         * from one tool to the next.
         */
        private static ToolItem item(int mode, int iconResId, int selectedIconResId, int titleResId) {
            return new ToolItem.ToolItemBuilder(mode, iconResId, titleResId)
                    .withSelectedIconResId(selectedIconResId).withSelectedColorResId(R.color.main_color).build();
        }
    }
}
