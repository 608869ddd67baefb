/*
 * Forwards a click on a cell's check icon to the adapter's onItemSelect for the position captured
 * when the cell was bound, which reports it with isReplace true.
 */
package com.dordeno.vivacut.editor.stage.mode.clip;

import android.view.View;

class ReplaceClickListener implements View.OnClickListener {
    private final int position;
    private final TemplateClipAdapter adapter;

    public ReplaceClickListener(TemplateClipAdapter adapter, int position) {
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        this.adapter.onItemSelect(this.position, v);
    }
}
