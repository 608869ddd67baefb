/*
 * Forwards each item click from the AdjustAdapter list to the held AdjustStageView's selectItem,
 * passing the position and item unchanged so the stage view handles the selection.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustAdapter;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustItem;

class AdapterItemListener implements AdjustAdapter.OnItemClickListener {
    private final AdjustStageView adjustStageView;

    public AdapterItemListener(AdjustStageView adjustStageView) {
        this.adjustStageView = adjustStageView;
    }

    @Override
    public void onItemClick(int position, AdjustItem item) {
        adjustStageView.selectItem(position, item);
    }
}
