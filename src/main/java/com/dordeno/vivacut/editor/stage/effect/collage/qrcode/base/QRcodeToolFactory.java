/*
 * Builds the two tool items of the QR code stages: import with mode 0 and share with mode 1. Each
 * item is wrapped in an adapter that forwards taps to the caller's listener, and the listener
 * tells the two apart by mode.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.base.ToolItemAdapter;
import com.dordeno.vivacut.editor.stage.effect.base.ToolItemListener;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

import java.util.ArrayList;

/** The tools of every QR code stage: import (mode 0) and share (mode 1). */
public final class QRcodeToolFactory {

    /**
     * Only static members; no instance is made.
     */
    private QRcodeToolFactory() {
    }

    public static ArrayList<RecyclerItem<?>> createToolItems(ToolItemListener listener) {
        ArrayList<RecyclerItem<?>> items = new ArrayList<>();
        // Mode 0 is the value a stage's listener reads as import, and mode 1 as share.
        items.add(new ToolItemAdapter(AppContextHolder.getContext(),
                new ToolItem.ToolItemBuilder(0, R.drawable.editor_tool_qrcode_import, R.string.ve_editor_qrcode_import).build(), listener));
        items.add(new ToolItemAdapter(AppContextHolder.getContext(),
                new ToolItem.ToolItemBuilder(1, R.drawable.editor_tool_qrcode_share, R.string.ve_editor_qrcode_share).build(), listener));
        return items;
    }
}
