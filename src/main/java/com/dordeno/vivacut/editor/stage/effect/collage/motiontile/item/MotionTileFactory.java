/*
 * Builds the two tool items of the motion tile toolbar in a fixed order: a toggle with mode 0
 * whose checked state is isOpen, and a toggle with mode 1 whose checked state is reverseOpen. Both
 * share the given listener and are told apart by their mode. The second item's enabled state is
 * taken from isOpen when it is built, so it changes only when the list is created again.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.motiontile.item;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

import java.util.ArrayList;

/**
 * 动效拼接工具项工厂。
 *
 * <p>该工厂负责创建动效拼接开关以及镜像开关两个工具项。
 */
public final class MotionTileFactory {

    /**
     * Shared instance; the private constructor stops others from being made, though createItems is
     * static and needs no instance.
     */
    public static final MotionTileFactory INSTANCE = new MotionTileFactory();

    private MotionTileFactory() {

    }

    public static ArrayList<RecyclerItem> createItems(MotionTileAdapter.OnItemClickListener listener, boolean isOpen, boolean reverseOpen) {
        RecyclerItem<MotionTileItem> stageViewItem = new MotionTileAdapter(AppContextHolder.getIns(),
                new MotionTileItem.Builder()
                        .setMode(0)
                        .setIconOffResId(R.drawable.editor_icon_motion_tile_off)
                        .setIconOnResId(R.drawable.editor_icon_motion_tile_on)
                        .setTitleResId(R.string.ve_editor_motion_tile_close)
                        .setTitleOnResId(R.string.ve_editor_motion_tile_open)
                        .setChecked(isOpen)
                        .build(), listener);
        // The mode 1 item is enabled only when isOpen is true. With isOpen false it draws at 0.2
        // opacity but still reports clicks.
        RecyclerItem<MotionTileItem> reverseItem = new MotionTileAdapter(AppContextHolder.getIns(),
                new MotionTileItem.Builder()
                        .setMode(1)
                        .setIconOffResId(R.drawable.editor_icon_motion_tile_mirror_off)
                        .setIconOnResId(R.drawable.editor_icon_motion_tile_mirror_on)
                        .setTitleResId(R.string.ve_editor_motion_tile_mirror_off)
                        .setTitleOnResId(R.string.ve_editor_motion_tile_mirror_on)
                        .setChecked(reverseOpen)
                        .setEnable(isOpen)
                        .build(), listener);
        // The list order sets the positions: the mode 0 item gets itemPos 0 and the mode 1 item
        // gets itemPos 1 in the listener.
        ArrayList<RecyclerItem> items = new ArrayList<>();
        items.add(stageViewItem);
        items.add(reverseItem);
        return items;
    }

}
