/*
 * Rating submit listener that passes the submitted rating, unchanged, to handleRateScore of the
 * fragment supplied at construction.
 */
package com.dordeno.vivacut.editor.export;

import com.dordeno.vivacut.editor.widget.rate.RatingDialog;

class ExportRatingListener implements RatingDialog.OnRatingSubmitListener {

    private final VideoExportFragment fragment;

    public ExportRatingListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmit(int rating) {
        fragment.handleRateScore(rating);
    }
}
