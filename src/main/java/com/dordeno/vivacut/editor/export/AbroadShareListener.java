/*
 * Reports analytics when a share target is picked in the abroad share view: a click event with the
 * playback flag false and the project subject, then the chosen target. The fragment's dome share
 * callback reports the same pair.
 */
package com.dordeno.vivacut.editor.export;

import com.dordeno.vivacut.sns.share.BottomAbroadShareView;

class AbroadShareListener implements BottomAbroadShareView.AbroadShareListener {
    final VideoExportFragment fragment;

    AbroadShareListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShareSelected(int sns) {
        ExportAnalytics.reportExportSucceedClick(false, sns, fragment.exportInfo.subject);
        ExportAnalytics.reportShareSns(sns);
    }
}
