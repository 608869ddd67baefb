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
 * Reacts to ProjectExportManager events by writing straight into the fragment's fields and views,
 * so it must only outlive the fragment's views while no events arrive.
 */
class ExportStateListener implements ProjectExportManager.ExportListener {
    final VideoExportFragment fragment;

    ExportStateListener(VideoExportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onExportStarted() {
        fragment.feedbackView.hide();
        fragment.isExporting = true;
        // Before and after texts get identical content, so whichever panel is visible shows the
        // same state.
        String content = fragment.getString(R.string.ve_export_state_exporting) + "0%";
        fragment.progressView.setCurProgress(0);

        fragment.beforeProgressText.setText(content);
        fragment.exportBeforeView.setVisibility(View.VISIBLE);
        fragment.exportAfterView.setVisibility(View.INVISIBLE);

        fragment.beforeProgressText.setTextColor(AppContextHolder.getInstance().getResources().getColor(R.color.editor_export_progress_color));
        fragment.beforeHintText.setText(R.string.ve_export_state_exporting_hint);

        fragment.afterProgressText.setText(content);
        fragment.afterProgressText.setTextColor(AppContextHolder.getInstance().getResources().getColor(R.color.editor_export_progress_color));
        fragment.afterHintText.setText(R.string.ve_export_state_exporting_hint);
    }

    @Override
    public void onExportCancelled() {
        // The project is saved on every terminal outcome: cancel, error and success.
        fragment.saveCurrentProject();
        int duration = fragment.mProjectDataItem.iPrjDuration / 1000;
        ExportAnalytics.reportExportCancel(fragment.resolution,
                duration,
                fragment.isInDraftDir,
                fragment.exportConfig.subject,
                fragment.exportParams.fps,
                fragment.exportConfig.authorName,
                fragment.exportConfig.title,
                IapRouter.getTemplateId(),
                IapRouter.getCategory());

        // Cleared before close so the fragment no longer treats the export as running. The title
        // is revealed only after closing.
        fragment.isExporting = false;
        fragment.close(fragment.shouldCloseOnFinish);
        fragment.setTitleVisible(true);
    }

    @Override
    public void onExportError(int errorCode) {
        // Closes the loading shown by a cancel confirm that raced with this failure.
        DialogUtils.dismissLoading();
        fragment.saveCurrentProject();
        // Kept so a retry via startExport can switch the encoder type for known error codes.
        fragment.errorCode = errorCode;
        fragment.isExporting = false;
        if (fragment.cancelDialog != null && fragment.cancelDialog.isShowing()) {
            fragment.cancelDialog.dismiss();
        }

        fragment.exportBeforeView.setVisibility(View.VISIBLE);
        fragment.exportAfterView.setVisibility(View.INVISIBLE);
        fragment.retryButton.setVisibility(View.VISIBLE);

        fragment.beforeProgressText.setText(R.string.ve_export_fail);
        fragment.beforeProgressText.setTextColor(AppContextHolder.getInstance().getResources().getColor(R.color.color_ff2040));
        fragment.beforeHintText.setText(R.string.ve_export_fail_hint);

        fragment.afterProgressText.setText(R.string.ve_export_fail);
        fragment.afterProgressText.setTextColor(AppContextHolder.getInstance().getResources().getColor(R.color.color_ff2040));
        fragment.afterHintText.setText(R.string.ve_export_fail_hint);

        fragment.feedbackView.showFeedback();
        fragment.setTitleVisible(true);
    }

    @Override
    public void onExportSucceeded(String filePath, long duration) {
        DialogUtils.dismissLoading();
        fragment.saveCurrentProject();
        // Measured from the static start time set in startExport.
        long exportCost = System.currentTimeMillis() - VideoExportFragment.exportStartTime;
        int prjDuration = fragment.mProjectDataItem.iPrjDuration / 1000;

        ExportAnalytics.reportExportSucceed(fragment.getActivity(), filePath,
                exportCost,
                duration,
                fragment.resolution,
                prjDuration,
                fragment.isInDraftDir,
                fragment.mProjectDataItem.strPrjURL,
                fragment.exportConfig.subject,
                fragment.exportParams.fps,
                fragment.exportConfig.authorName,
                fragment.exportConfig.title,
                IapRouter.getTemplateId(),
                IapRouter.getCategory());

        fragment.isExporting = false;

        // The alarm is cleared only when the project it tracks is the one just exported.
        if (!TextUtils.isEmpty(AlarmRouter.getNoExportProjectUrl())) {
            if (fragment.mProjectDataItem.strPrjURL.equals(AlarmRouter.getNoExportProjectUrl())) {
                AlarmRouter.setNoExportProjectUrl("");
                AlarmRouter.setProjectUnExportCancelAlarm(fragment.getActivity());
            }
        }
        String flavor = DeviceUserRouter.getCurrentFlavor();
        if (!AppFlavor.Aboard.getFlavor().equals(flavor) && !AppFlavor.VMix.getFlavor().equals(flavor)) {
            fragment.abroadShareView.setVisibility(View.GONE);
            fragment.domeShareView.setVisibility(View.VISIBLE);
            fragment.domeShareView.setup(filePath, this::onShareClicked);
        } else {
            fragment.abroadShareView.setShareVideoPath(filePath);
            fragment.abroadShareView.setVisibility(View.VISIBLE);
            fragment.domeShareView.setVisibility(View.GONE);
        }

        fragment.titleView.setVisibility(View.INVISIBLE);

        if (fragment.cancelDialog != null && fragment.cancelDialog.isShowing()) {
            fragment.cancelDialog.dismiss();
        }
        fragment.progressView.setCurProgress(100);
        // The progress view is hidden and sizing rerun, so the cover and texture view fit the
        // container after the share view appears.
        fragment.progressView.setVisibility(View.GONE);
        fragment.updateLayoutSize(true);

        fragment.exportBeforeView.setVisibility(View.GONE);
        fragment.exportAfterView.setVisibility(View.VISIBLE);
        fragment.beforeProgressText.setText(R.string.ve_export_storage_location);
        fragment.beforeHintText.setText(filePath);
        fragment.afterProgressText.setText(R.string.ve_export_storage_location);
        fragment.afterHintText.setText(filePath);
        //play exported videos
        fragment.playVideo(filePath);
        // At most one prompt: the rate dialog is tried only when no survey was shown.
        if (!fragment.showUserSurvey()) {
            fragment.showRateDialog();
        }
        fragment.setTitleVisible(true);
    }

    final void onShareClicked(int snsType) {
        ExportAnalytics.reportExportSucceedClick(false, snsType, fragment.exportConfig.subject);
        ExportAnalytics.reportShareSns(snsType);
    }


    @Override
    public void onProgress(int iProgress) {
        // Ignored once the export has ended, so a late progress event cannot overwrite the failure
        // or success text.
        if (fragment.isExporting) {
            String content = fragment.getString(R.string.ve_export_state_exporting) + iProgress + "%";
            fragment.progressView.setCurProgress(iProgress);

            fragment.exportBeforeView.setVisibility(View.VISIBLE);
            fragment.exportAfterView.setVisibility(View.INVISIBLE);
            fragment.beforeProgressText.setText(content);
            fragment.beforeHintText.setText(R.string.ve_export_state_exporting_hint);

            fragment.afterProgressText.setText(content);
            fragment.afterHintText.setText(R.string.ve_export_state_exporting_hint);
        }
    }
}
