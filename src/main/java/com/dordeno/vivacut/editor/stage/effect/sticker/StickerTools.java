/*
 * Builds the two-item tool list for the sticker entry toolbar: a Giphy item with mode 2231 and a
 * sticker item with mode 2232, each with its own icon and title.
 */
package com.dordeno.vivacut.editor.stage.effect.sticker;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.router.device.DeviceUserRouter;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class StickerTools {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker gVar) {
            this();
        }

        public final List<ToolItem> getToolItems() {
            // When isDomeFlavor is true the sticker tool comes first, otherwise Giphy does, and
            // only the order changes. The mode numbers must stay matched to the click handler in
            // StickerEntryStageView.
            if (DeviceUserRouter.isDomeFlavor()) {
                return CollectionsKt.listOf(createStickerTool(), createGiphyTool());
            }
            return CollectionsKt.listOf(createGiphyTool(), createStickerTool());
        }

        private ToolItem createGiphyTool() {
            // Each call builds a new item.
            ToolItem toolItemModel = new ToolItem.ToolItemBuilder(2231, R.drawable.editor_tool_key_sticker_giphy,
                    R.string.ve_tool_giphy_title).build();
            Intrinsics.checkExpressionValueIsNotNull(toolItemModel, "ToolItemModel.Builder(\n …     )\n          .build()");

            return toolItemModel;
        }

        private ToolItem createStickerTool() {

            ToolItem toolItemModel = new ToolItem.ToolItemBuilder(2232,
                    R.drawable.editor_tool_key_sticker_sticker, R.string.ve_tool_sticker_title).build();
            Intrinsics.checkExpressionValueIsNotNull(toolItemModel, "ToolItemModel.Builder(\n …     )\n          .build()");

            return toolItemModel;
        }
    }
}
