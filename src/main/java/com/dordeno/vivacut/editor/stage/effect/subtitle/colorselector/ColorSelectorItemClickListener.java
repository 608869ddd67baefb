/*
 * Click handler bound to one swatch, which forwards its stored position and the clicked view to
 * the adapter's onItemClicked.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.colorselector;

import android.view.View;

class ColorSelectorItemClickListener implements View.OnClickListener {

    private final ColorSelectorAdapter adapter;
    private final int position;

    public ColorSelectorItemClickListener(ColorSelectorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The position is fixed when the listener is built in onBindViewHolder.
        adapter.onItemClicked(position, view);
    }

}
