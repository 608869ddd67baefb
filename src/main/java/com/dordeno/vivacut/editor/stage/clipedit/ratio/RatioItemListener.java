/*
 * Lets the ratio list report item clicks and ask whether a position is currently selected.
 */
package com.dordeno.vivacut.editor.stage.clipedit.ratio;

import com.dordeno.vivacut.editor.stage.common.ToolItem;

public interface RatioItemListener {
    void onRatioItemClick(ToolItem toolItem, int position) throws CloneNotSupportedException;

    boolean isRatioSelected(int position);
}
