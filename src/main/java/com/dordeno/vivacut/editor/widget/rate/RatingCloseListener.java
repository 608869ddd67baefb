/*
 * Close-button listener that carries the dialog and its source label and passes clicks on to
 * RatingDialog.onCloseClicked.
 */
package com.dordeno.vivacut.editor.widget.rate;

import android.view.View;

class RatingCloseListener implements View.OnClickListener {
    private final RatingDialog dialog;
    private final String source;

    public RatingCloseListener(RatingDialog dialog, String source) {
        this.dialog = dialog;
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        dialog.onCloseClicked(source, v);
    }
}
