/*
 * Forwards a click on a whole clip cell to the adapter's onItemDeselect for the position captured
 * when the cell was bound, which reports it with isReplace false.
 */
package com.dordeno.vivacut.editor.stage.mode.clip;

import android.view.View;

class EditClickListener implements View.OnClickListener {
    private final int position;
    private final TemplateClipAdapter adapter;

    public EditClickListener(TemplateClipAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.onItemDeselect(this.position, v);
    }
}
