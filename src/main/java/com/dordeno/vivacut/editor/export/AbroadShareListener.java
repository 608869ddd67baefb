package com.dordeno.vivacut.editor.export;

import com.dordeno.vivacut.sns.share.BottomAbroadShareView;

/**
 * Reports an abroad share with the same two tracking calls as onShareReport.
 */
class AbroadShareListener implements BottomAbroadShareView.ShareListener {
    final VideoExportFragment fragment;

    AbroadShareListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShare(int sns) {
        ExportTracker.trackPlayOrShare(false, sns, fragment.exportInfo.from);
        ExportTracker.trackShareClick(sns);
    }
}
