/*
 * Builds the mask stage's list items from five fresh MaskItemModels, modes 0 to 4, all sharing one
 * icon, and wraps each in a MaskItemView bound to the listener.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

import java.util.ArrayList;

/** Builds the mask stage's list of shapes, with the current mode selected and inverted as given. */
public final class MaskItemFactory {

    private MaskItemFactory() {
    }

    public static ArrayList<RecyclerItem> createMaskItems(MaskItemView.MaskItemListener listener, int mode, boolean inverted) {
        MaskItemModel[] models = {
                new MaskItemModel(0, R.string.ve_collgae_mask_none, R.drawable.editor_icon_collage_tool_mask, false),
                new MaskItemModel(1, R.string.ve_collgae_mask_linear, R.drawable.editor_icon_collage_tool_mask, true),
                new MaskItemModel(2, R.string.ve_collgae_mask_mirror, R.drawable.editor_icon_collage_tool_mask, true),
                new MaskItemModel(3, R.string.ve_collgae_mask_circle, R.drawable.editor_icon_collage_tool_mask, true),
                new MaskItemModel(4, R.string.ve_collgae_mask_rect, R.drawable.editor_icon_collage_tool_mask, true),
        };
        ArrayList<RecyclerItem> items = new ArrayList<>();
        // Only the model whose mode equals mode is selected, and only that one can show as
        // inverted. A mode outside 0 to 4 leaves every item unselected. Mode 0 is the only one
        // built as not invertible.
        for (MaskItemModel model : models) {
            model.selected = model.mode == mode;
            model.invert = model.selected && inverted;
            items.add(new MaskItemView(AppContextHolder.getContext(), model, listener));
        }
        return items;
    }
}
