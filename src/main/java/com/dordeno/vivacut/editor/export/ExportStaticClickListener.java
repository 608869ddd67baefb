/*
 * Stateless click listener shared through INSTANCE that forwards clicks to the static
 * VideoExportFragment.onBlankClick, so it needs no fragment reference.
 */
package com.dordeno.vivacut.editor.export;

import android.view.View;

class ExportStaticClickListener implements View.OnClickListener {

    public static final ExportStaticClickListener INSTANCE = new ExportStaticClickListener();

    public ExportStaticClickListener() {
    }

    @Override
    public void onClick(View view) {
        VideoExportFragment.onBlankClick(view);
    }
}
