/*
 * Drives a video export screen's UI and analytics from export callbacks by writing straight into
 * the owning fragment's fields and views. The start callback sets the shared exporting flag and
 * shows 0%, and progress updates only while that flag is set. Cancel, error and success each
 * dismiss the loading dialog, stop lifecycle observation, clear the flag and finish with
 * onExportEnded(true). Each status and hint change is repeated on the second pair of text views so
 * both stay the same.
 */
package com.dordeno.vivacut.editor.export;

import android.text.TextUtils;
import android.view.View;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.router.app.alarm.AlarmRouter;
import com.dordeno.vivacut.router.device.AppFlavor;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.ui.DialogUtils;

/**
 * Keeps no state beyond the fragment reference. Every callback dereferences the fragment's views,
 * so they must exist before the first event arrives.
 */
class ExportStateListener implements ProjectExportManager.ExportListener {
    final VideoExportFragment fragment;

    ExportStateListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onExportStarted() {
        fragment.feedbackView.hide();
        fragment.exporting = true;
        // Built in the same label-plus-percent form that onProgress uses, so the text keeps its
        // shape once real progress starts.
        String content = fragment.getString(R.string.ve_export_state_exporting) + "0%";
        fragment.exportProgressView.setCurProgress(0);

        fragment.statusText.setText(content);
        fragment.progressLayout.setVisibility(View.VISIBLE);
        fragment.resultLayout.setVisibility(View.INVISIBLE);

        // Resetting both status colors here undoes the red that onExportError applies, which would
        // otherwise persist if an earlier attempt on the same views failed.
        fragment.statusText.setTextColor(AppContextHolder.getInstance().getResources().getColor(R.color.editor_export_progress_color));
        fragment.hintText.setText(R.string.ve_export_state_exporting_hint);

        fragment.statusTextSecond.setText(content);
        fragment.statusTextSecond.setTextColor(AppContextHolder.getInstance().getResources().getColor(R.color.editor_export_progress_color));
        fragment.hintTextSecond.setText(R.string.ve_export_state_exporting_hint);
    }

    @Override
    public void onExportCancelled() {
        DialogUtils.dismissLoading();
        // The export has ended on every terminal outcome: pausing the activity no longer pauses it.
        fragment.stopObservingLifecycle();
        // Integer division truncates, so 12,345 becomes 12 and the remainder is dropped before
        // reporting.
        int duration = fragment.mProjectDataItem.iPrjDuration / 1000;
        ExportAnalytics.reportExportCancel(fragment.resolution,
                duration,
                fragment.fromProjectDir,
                fragment.exportInfo.subject,
                fragment.exportParams.fps,
                fragment.exportInfo.authorName,
                fragment.exportInfo.title,
                IapRouter.getTemplateId(),
                IapRouter.getCategory());

        // Cleared before closing so that any late onProgress call is ignored by its exporting
        // guard.
        fragment.exporting = false;
        fragment.close(fragment.closeOnFinish);
        fragment.onExportEnded(true);
    }

    @Override
    public void onExportError(int errorCode) {
        DialogUtils.dismissLoading();
        fragment.stopObservingLifecycle();
        // Stored on the fragment so the code outlives this callback.
        fragment.errorCode = errorCode;
        fragment.exporting = false;
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }

        // Unlike success, the progress layout stays visible with the retry button shown, and both
        // status texts turn red with the failure hint.
        fragment.progressLayout.setVisibility(View.VISIBLE);
        fragment.resultLayout.setVisibility(View.INVISIBLE);
        fragment.retryButton.setVisibility(View.VISIBLE);

        fragment.statusText.setText(R.string.ve_export_fail);
        fragment.statusText.setTextColor(AppContextHolder.getInstance().getResources().getColor(R.color.color_ff2040));
        fragment.hintText.setText(R.string.ve_export_fail_hint);

        fragment.statusTextSecond.setText(R.string.ve_export_fail);
        fragment.statusTextSecond.setTextColor(AppContextHolder.getInstance().getResources().getColor(R.color.color_ff2040));
        fragment.hintTextSecond.setText(R.string.ve_export_fail_hint);

        fragment.feedbackView.showFeedback();
        fragment.onExportEnded(true);
    }

    @Override
    public void onExportSucceeded(String filePath, long duration) {
        DialogUtils.dismissLoading();
        fragment.stopObservingLifecycle();
        // Measured from a static start time, so it is only meaningful if that time was set when
        // this export began; a start of 10,000 and a current time of 25,500 give 15,500.
        long exportCost = System.currentTimeMillis() - VideoExportFragment.sExportStartTime;
        int prjDuration = fragment.mProjectDataItem.iPrjDuration / 1000;

        ExportAnalytics.reportExportSucceed(fragment.getActivity(), filePath,
                exportCost,
                duration,
                fragment.resolution,
                prjDuration,
                fragment.fromProjectDir,
                fragment.mProjectDataItem.strPrjURL,
                fragment.exportInfo.subject,
                fragment.exportParams.fps,
                fragment.exportInfo.authorName,
                fragment.exportInfo.title,
                IapRouter.getTemplateId(),
                IapRouter.getCategory());

        fragment.exporting = false;

        // Checking for emptiness first means the project URL is compared only when a pending URL
        // exists. On a match, the URL is cleared and setProjectUnExportCancelAlarm is called.
        if (!TextUtils.isEmpty(AlarmRouter.getNoExportProjectUrl())) {
            if (fragment.mProjectDataItem.strPrjURL.equals(AlarmRouter.getNoExportProjectUrl())) {
                AlarmRouter.setNoExportProjectUrl("");
                AlarmRouter.setProjectUnExportCancelAlarm(fragment.getActivity());
            }
        }
        String flavor = DeviceUserRouter.getCurrentFlavor();
        // Flavors other than Aboard and VMix get the dome share view, with clicks routed to
        // onShareClicked. Those two flavors get the abroad view, which only receives the file
        // path.
        if (!AppFlavor.Aboard.getFlavor().equals(flavor) && !AppFlavor.VMix.getFlavor().equals(flavor)) {
            fragment.abroadShareView.setVisibility(View.GONE);
            fragment.domeShareView.setVisibility(View.VISIBLE);
            fragment.domeShareView.setup(filePath, this::onShareClicked);
        } else {
            fragment.abroadShareView.setShareVideoPath(filePath);
            fragment.abroadShareView.setVisibility(View.VISIBLE);
            fragment.domeShareView.setVisibility(View.GONE);
        }

        fragment.tipText.setVisibility(View.INVISIBLE);

        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        // Set to 100 before hiding, so the view shows a full bar if it is made visible again.
        fragment.exportProgressView.setCurProgress(100);
        fragment.exportProgressView.setVisibility(View.GONE);
        fragment.setCoverVisible(true);

        fragment.progressLayout.setVisibility(View.GONE);
        fragment.resultLayout.setVisibility(View.VISIBLE);
        fragment.statusText.setText(R.string.ve_export_storage_location);
        fragment.hintText.setText(filePath);
        fragment.statusTextSecond.setText(R.string.ve_export_storage_location);
        fragment.hintTextSecond.setText(filePath);
        //play exported videos
        fragment.preparePlayer(filePath);
        // Shows the rate dialog only if the fragment reports that it has not been shown yet.
        if (!fragment.isRateDialogShown()) {
            fragment.showRateDialog();
        }
        fragment.onExportEnded(true);
    }

    /**
     * Reports a success-screen click with false and the network type, then a separate share event
     * for the same type.
     */
    final void onShareClicked(int snsType) {
        ExportAnalytics.reportExportSucceedClick(false, snsType, fragment.exportInfo.subject);
        ExportAnalytics.reportShareSns(snsType);
    }


    @Override
    public void onProgress(int iProgress) {
        // Drops progress that arrives before start or after a terminal callback has cleared the
        // flag. For example, onProgress(42) shows the exporting label followed by "42%" and moves
        // the bar to 42.
        if (fragment.exporting) {
            String content = fragment.getString(R.string.ve_export_state_exporting) + iProgress + "%";
            fragment.exportProgressView.setCurProgress(iProgress);

            fragment.progressLayout.setVisibility(View.VISIBLE);
            fragment.resultLayout.setVisibility(View.INVISIBLE);
            fragment.statusText.setText(content);
            fragment.hintText.setText(R.string.ve_export_state_exporting_hint);

            fragment.statusTextSecond.setText(content);
            fragment.hintTextSecond.setText(R.string.ve_export_state_exporting_hint);
        }
    }
}
