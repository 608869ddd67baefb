/*
 * Builds the chroma tool strip as three adapters in a fixed order: picker (mode 2151), precision
 * (mode 2152) and reset (mode 2153). The one flag decides the starting state. When it is false,
 * the picker starts focused and the precision and reset tools start disabled. When it is true, the
 * picker is built unfocused and the other two start enabled. All three adapters share the given
 * listener, so the caller tells the tools apart by their mode numbers.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.chroma;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.base.OpaquenessAdapter;
import com.dordeno.vivacut.editor.stage.effect.base.ToolItemAdapter;
import com.dordeno.vivacut.editor.stage.effect.base.ToolItemListener;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

import java.util.ArrayList;
import java.util.List;

public class ChromaToolFactory {
    public static List<RecyclerItem> createTools(boolean canUseAlgorithm, ToolItemListener listener) {
        ToolItem.ToolItemBuilder pickIconBuidler = new ToolItem.ToolItemBuilder(2151, R.drawable.editor_icon_collage_tool_chroma_pick, R.string.ve_collage_chroma_selector_title)
                .withSelectedIconResId(R.drawable.editor_icon_collage_tool_chroma_pick_select)
                .withSelectedColorResId(R.color.main_color)
                //canUseAlgorithm 为 false 时，默认聚焦取色工具
                .withFocused(!canUseAlgorithm);
        ToolItemAdapter pickAdapter = new ToolItemAdapter(AppContextHolder.getAppContext(), pickIconBuidler.build(), listener);
        // Precision uses an OpaquenessAdapter rather than a plain ToolItemAdapter; it is enabled
        // only together with reset, from the same flag.
        OpaquenessAdapter precisionAdapter = new OpaquenessAdapter(AppContextHolder.getAppContext(), new ToolItem.ToolItemBuilder(2152, R.drawable.editor_icon_collage_tool_opaqueness, R.string.ve_collage_chroma_deduction_precision_title).withEnabled(canUseAlgorithm).build(), listener);
        //默认图标与选中图标相同
        ToolItemAdapter resetAdapter = new ToolItemAdapter(AppContextHolder.getAppContext(), new ToolItem.ToolItemBuilder(2153, R.drawable.editor_icon_collage_tool_chroma_reset, R.string.ve_collgae_chroma_reset_title).withSelectedIconResId(R.drawable.editor_icon_collage_tool_chroma_reset).withEnabled(canUseAlgorithm).build(), listener);
        // The order matters to callers that address items by position: with this order the picker
        // is index 0, precision 1 and reset 2.
        List<RecyclerItem> list = new ArrayList<>();
        list.add(pickAdapter);
        list.add(precisionAdapter);
        list.add(resetAdapter);
        return list;
    }
}
