/*
 * Click listener that forwards each click, with its view, to onBackClick of the
 * VideoExportFragment given at construction.
 */
package com.dordeno.vivacut.editor.export;

import android.view.View;

class ExportClickListener implements View.OnClickListener {

    private final VideoExportFragment fragment;

    public ExportClickListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onBackClick(view);
    }
}
