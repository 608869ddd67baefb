/*
 * Lets the presenter fill the ratio list and move the highlight to a given list position.
 */
package com.dordeno.vivacut.editor.stage.clipedit.ratio;

import com.dordeno.vivacut.editor.stage.base.StageHost;
import com.dordeno.vivacut.editor.stage.common.ToolItem;

import java.util.List;

public interface RatioView extends StageHost {

    void showRatios(List<ToolItem> toolItems);

    void scrollToRatio(int position);
}
