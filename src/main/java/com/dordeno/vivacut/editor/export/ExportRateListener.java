/*
 * Feedback dialog callback that forwards the satisfied flag, unchanged, to requestRate of the
 * fragment held since construction.
 */
package com.dordeno.vivacut.editor.export;

import com.dordeno.vivacut.editor.widget.rate.FeedbackDialog;

class ExportRateListener implements FeedbackDialog.OnFeedbackCallBack {

    private final VideoExportFragment fragment;

    public ExportRateListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFeedback(boolean satisfied) {
        fragment.requestRate(satisfied);
    }
}
