/*
 * Click handler for one color swatch that forwards the tap to the adapter's onColorClick, along
 * with the data index and adapter position captured at bind time.
 */
package com.dordeno.vivacut.editor.stage.background;

import android.view.View;

class ColorItemClickListener implements View.OnClickListener {
    private final BackGroundColorAdapter adapter;
    private final int dataPosition;
    private final int adapterPosition;

    public ColorItemClickListener(BackGroundColorAdapter adapter, int dataPosition, int adapterPosition) {
        this.adapter = adapter;
        this.dataPosition = dataPosition;
        this.adapterPosition = adapterPosition;
    }

    @Override
    public void onClick(View v) {
        adapter.onColorClick(dataPosition, adapterPosition, v);
    }
}
