/*
 * Callbacks a tool list offers; ToolItemAdapter calls onToolSelected after a tap flips an item's
 * focus.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import com.dordeno.vivacut.editor.stage.common.ToolItem;

public interface ToolItemListener {
    // 判断工具是否是可用状态。
    boolean isToolEnabled(int mode);

    // 定义工具的宽度
    int getToolWidth(int mode);

    // 工具切换回调
    void onToolSelected(ToolItem toolItem);
}
