/*
 * Runs one project export and then shows its result. onViewCreated finds the views, wires the
 * listeners and registers a lifecycle observer on the activity. It then calls initProject
 * synchronously through ExportStartFunction, which builds the export parameters and a
 * ProjectExportManager and starts the export. The manager reports back through exportCallback,
 * which switches between the progress and result layouts and writes two parallel sets of status
 * and hint text. On success, it prepares a MediaPlayer on the output file, and
 * PreviewSurfaceListener supplies that player's surface. The volatile exporting flag ties these
 * parts together: it gates progress updates, pause forwarding and the back-press confirmation.
 * Because initProject reads resolution, fps and exportInfo at view creation, setExportOptions and
 * setExportConfig must be called before then.
 */
package com.dordeno.vivacut.editor.export;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.utils.AppContextUtils;
import com.dordeno.mobile.component.utils.PathUtils;
import com.dordeno.mobile.component.utils.view.ViewClickUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.util.ErrorProjectManager;
import com.dordeno.vivacut.editor.util.ScreenWakeLock;
import com.dordeno.vivacut.editor.widget.ExportFeedBackView;
import com.dordeno.vivacut.editor.widget.rate.AppRateHelper;
import com.dordeno.vivacut.editor.widget.rate.InAppReviewHelper;
import com.dordeno.vivacut.editor.widget.rate.RatingDialog;
import com.dordeno.vivacut.router.ads.AdClickEvent;
import com.dordeno.vivacut.router.app.alarm.AlarmRouter;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.device.AppFlavor;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.iap.IapNativeRouter;
import com.dordeno.vivacut.router.kiwi.LDPProtect;
import com.dordeno.vivacut.sns.share.BottomAbroadShareView;
import com.dordeno.vivacut.sns.share.BottomDomeShareView;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.xiaoying.sdk.utils.project.EngineLogger;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;

/**
 * Export screen. It runs the export through ProjectExportManager, shows progress, failure or result, and
 * previews the output file with a MediaPlayer drawing onto a TextureView surface.
 */
@LDPProtect
public class VideoExportFragment
        extends Fragment {

    /**
     * Set by initProject from the engine's current project item. Its duration is divided by 1000
     * for analytics, and its URL is compared against the alarm URL on success.
     */
    DataItemProject mProjectDataItem;

    /**
     * Project cover drawn over the preview; it is hidden when playback starts and shown again
     * while the view is idle.
     */
    ImageView coverImage;
    ImageView playIcon;
    ExportFeedBackView feedbackView;
    private TextureView textureView;

    private Button actionButton;

    View progressLayout;
    View resultLayout;

    BottomAbroadShareView abroadShareView;
    BottomDomeShareView domeShareView;
    TextView statusText;
    TextView hintText;
    ExportProgressView exportProgressView;
    TextView tipText;
    Button retryButton;

    /**
     * Second status and hint pair; every export state callback writes the same text to both pairs.
     */
    TextView statusTextSecond;
    TextView hintTextSecond;

    /**
     * Passed to ExportParamsFactory and to analytics; stays 0 unless setExportOptions runs before
     * the view is created.
     */
    int resolution = 0;
    /**
     * Copied into exportParams.fps in initProject, so -1 reaches the params when setExportOptions
     * never ran.
     */
    private int mFps = -1;
    public static volatile boolean sAutoExport = true;
    private ProjectExportManager exportManager;
    /**
     * Cancel confirmation created by handleBackPress; stays null until the first back press during
     * an export, so callbacks check it before dismissing.
     */
    MaterialDialog progressDialog;

    /**
     * Starts true, so a back press before onExportStarted still asks for confirmation; error,
     * success and cancel each clear it.
     */
    volatile boolean exporting = true;

    /**
     * Records the last failure code from the export manager.
     */
    int errorCode = 0;

    /**
     * Built in initProject; the success and cancel callbacks read its fps for analytics.
     */
    VideoExportParamsModel exportParams;
    private ErrorProjectManager errorProjectManager;

    /**
     * True when the project URL starts with the directory path PathUtils returns; this is only
     * reported to analytics.
     */
    boolean fromProjectDir = false;
    boolean closeOnFinish = false;

    private View topView;
    private View bottomView;

    /**
     * Stream size of the project, also used as the size of the cover thumbnail.
     */
    private int streamWidth;
    private int streamHeight;
    private ImageView previewImage;
    private View emptyView;
    private int unusedCounter;

    // 当前 Surface
    Surface mSurface;

    // 视频预览 MediaPlayer
    MediaPlayer mediaPlayer;

    /**
     * Optional: ExportStartFunction calls onExportStart on it, and close and ExportCancelFunction
     * call onExportStop.
     */
    ExportObserver exportListener;

    /**
     * Built from an empty builder, so analytics and ProjectExportManager read the builder's default fields
     * until setExportConfig sets another.
     */
    SnsShareInfo exportInfo = new SnsShareInfo.SnsShareInfoBuilder().build();

    // start time of the export, used to compute its duration
    static long sExportStartTime = 0;

    // whether the export runs while the activity is paused, for the export analytics
    static boolean isPaused = false;

    /**
     * Added to the activity lifecycle in onViewCreated and onRetryClick, and removed by
     * stopObservingLifecycle. While an export runs, it forwards activity pause and resume to the
     * manager and turns keep-screen-on off or on.
     */
    private LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onActivityResume() {
            isPaused = false;
            // exportManager is null until initProject finds a project, so a resume before that
            // only updates isPaused and the wake lock.
            if (exportManager != null && exporting) {
                exportManager.setPaused(false);
            }
            ScreenWakeLock.updateKeepScreenOn(true, getActivity());
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onActivityPause() {
            isPaused = true;
            if (exportManager != null && exporting) {
                exportManager.setPaused(true);
            }
            ScreenWakeLock.updateKeepScreenOn(false, getActivity());
        }
    };
    /**
     * Given to ProjectExportManager in initProject; its methods touch views found by initView, so
     * it relies on being called after onViewCreated.
     */
    private ProjectExportManager.ExportListener exportCallback = new ProjectExportManager.ExportListener() {

        @Override
        public void onExportStarted() {
            feedbackView.hide();
            exporting = true;
            // Label plus percent, so progress 42 shows the exporting label followed by "42%"; this
            // call starts at "0%".
            String status = getString(R.string.ve_export_state_exporting) + "0%";
            exportProgressView.setCurProgress(0);
            statusText.setText(status);
            progressLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.INVISIBLE);
            statusText.setTextColor(AppContextUtils.getApp().getResources().getColor(R.color.editor_export_progress_color));
            hintText.setText(R.string.ve_export_state_exporting_hint);

            statusTextSecond.setText(status);
            statusTextSecond.setTextColor(AppContextUtils.getApp().getResources().getColor(R.color.editor_export_progress_color));
            hintTextSecond.setText(R.string.ve_export_state_exporting_hint);
        }

        @Override
        public void onExportError(int error) {
            DialogUtils.dismissLoading();
            // Ending the observation here, before exporting is cleared, means a later activity
            // pause no longer reaches the failed manager.
            stopObservingLifecycle();
            errorCode = error;
            exporting = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // On failure, the progress layout stays visible so the red failure status and the
            // retry button take the place of the progress.
            progressLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.INVISIBLE);

            retryButton.setVisibility(View.VISIBLE);

            statusText.setText(R.string.ve_export_fail);
            statusText.setTextColor(AppContextUtils.getApp().getResources().getColor(R.color.color_ff2040));
            hintText.setText(R.string.ve_export_fail_hint);

            statusTextSecond.setText(R.string.ve_export_fail);
            statusTextSecond.setTextColor(AppContextUtils.getApp().getResources().getColor(R.color.color_ff2040));
            hintTextSecond.setText(R.string.ve_export_fail_hint);

            feedbackView.showFeedback();
            // Turns keep-screen-on off after a failure as well.
            onExportEnded(true);
        }

        @Override
        public void onExportSucceeded(String outputPath, long duration) {
            DialogUtils.dismissLoading();
            stopObservingLifecycle();
            // Wall-clock time since startExport; for example, a start at 1000 ms and success at
            // 61000 ms gives 60000. A retry resets the start time. The manager's own duration is
            // reported alongside.
            long totalDuration = System.currentTimeMillis() - sExportStartTime;
            int projDuration = mProjectDataItem.iPrjDuration / 1000;
            ExportAnalytics.reportExportSucceed(getActivity(), outputPath, totalDuration, duration,
                    resolution, projDuration, fromProjectDir, mProjectDataItem.strPrjURL
                    , exportInfo.subject
                    , exportParams.fps
                    , exportInfo.authorName
                    , exportInfo.title
                    , IapNativeRouter.getTemplateId()
                    , IapNativeRouter.getCategory());
            exporting = false;
            String alarmProjectUrl = AlarmRouter.getNoExportProjectUrl();
            // If the pending no-export alarm belongs to this project, the stored URL is cleared
            // and the alarm is cancelled; an empty stored URL skips this.
            if (!TextUtils.isEmpty(alarmProjectUrl) && mProjectDataItem.strPrjURL.equals(alarmProjectUrl)) {
                AlarmRouter.setNoExportProjectUrl("");
                AlarmRouter.setProjectUnExportCancelAlarm(getActivity());
            }
            boolean exportFinished = true;
            String currentFlavor = DeviceUserRouter.getCurrentFlavor();
            // The Aboard and VMix flavors get the abroad share view with the output path. Every
            // other flavor gets the dome view, which reports shares through onShareReport.
            if (AppFlavor.Aboard.getFlavor().equals(currentFlavor) || AppFlavor.VMix.getFlavor().equals(currentFlavor)) {
                abroadShareView.setShareVideoPath(outputPath);
                abroadShareView.setVisibility(View.VISIBLE);
                domeShareView.setVisibility(View.GONE);
            } else {
                abroadShareView.setVisibility(View.GONE);
                domeShareView.setVisibility(View.VISIBLE);
                domeShareView.setup(outputPath, sns -> onShareReport(sns));
            }

            tipText.setVisibility(View.INVISIBLE);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Progress is set to 100 before the bar is hidden, so it reads complete if it is shown
            // again.
            exportProgressView.setCurProgress(100);
            exportProgressView.setVisibility(View.GONE);
            setCoverVisible(true);
            progressLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);

            statusText.setText(R.string.ve_export_storage_location);
            hintText.setText(outputPath);

            statusTextSecond.setText(R.string.ve_export_storage_location);
            hintTextSecond.setText(outputPath);

            // mSurface may still be null here; PreviewSurfaceListener attaches the surface once
            // the texture becomes available.
            preparePlayer(outputPath);
            // The rating prompt appears only while its preference flag is unset, and
            // showRateDialog sets that flag.
            if (!isRateDialogShown()) {
                showRateDialog();
            }
            onExportEnded(exportFinished);
        }

        // Same reporting as AbroadShareListener, used by the dome share view.
        void onShareReport(int sns) {
            ExportAnalytics.reportExportSucceedClick(false, sns, exportInfo.subject);
            ExportAnalytics.reportShareSns(sns);
        }

        @Override
        public void onProgress(int progress) {
            // Updates that arrive after exporting was cleared are dropped, so they cannot
            // overwrite the result or failure screen.
            if (exporting) {
                String status = getString(R.string.ve_export_state_exporting) + progress + "%";
                exportProgressView.setCurProgress(progress);
                progressLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.INVISIBLE);

                statusText.setText(status);
                hintText.setText(R.string.ve_export_state_exporting_hint);

                statusTextSecond.setText(status);
                hintTextSecond.setText(R.string.ve_export_state_exporting_hint);
            }
        }

        @Override
        public void onExportCancelled() {
            DialogUtils.dismissLoading();
            stopObservingLifecycle();
            ExportAnalytics.reportExportCancel(resolution, (mProjectDataItem.iPrjDuration / 1000)
                    , fromProjectDir
                    , exportInfo.subject
                    , exportParams.fps
                    , exportInfo.authorName
                    , exportInfo.title
                    , IapNativeRouter.getTemplateId()
                    , IapNativeRouter.getCategory());
            exporting = false;
            // close releases the player and tells the export listener that the export stopped.
            close(closeOnFinish);
            onExportEnded(true);
        }
    };

    /**
     * Also called from onDestroyView, so the observer is removed even when the export is still
     * running.
     */
    public void stopObservingLifecycle() {
        // The export has ended: pausing the activity no longer pauses it.
        if (getActivity() != null) {
            getActivity().getLifecycle().removeObserver(lifecycleObserver);
        }
    }

    /**
     * Reloads the current project and rebuilds the export parameters and the ProjectExportManager.
     */
    final void refreshProject() {
        initProject();
    }

    /**
     * getView is non-null because this runs from onViewCreated; both share views are looked up,
     * and the success callback picks which one to show.
     */
    private void initView() {
        View root = getView();
        coverImage = root.findViewById(R.id.export_cover);
        playIcon = root.findViewById(R.id.export_play);
        feedbackView = root.findViewById(R.id.export_feedback);
        textureView = root.findViewById(R.id.export_texture);
        actionButton = root.findViewById(R.id.export_back);
        progressLayout = root.findViewById(R.id.export_progress_layout);
        resultLayout = root.findViewById(R.id.export_result_layout);
        abroadShareView = root.findViewById(R.id.export_abroad_share);
        domeShareView = root.findViewById(R.id.export_dome_share);
        statusText = root.findViewById(R.id.export_status);
        hintText = root.findViewById(R.id.export_hint);
        exportProgressView = root.findViewById(R.id.export_progress);
        tipText = root.findViewById(R.id.export_tip);
        retryButton = root.findViewById(R.id.export_retry);
        statusTextSecond = root.findViewById(R.id.export_status_second);
        hintTextSecond = root.findViewById(R.id.export_hint_second);
    }

    /**
     * Must follow initView, because every field used here is still null before it.
     */
    private void initListeners() {
        actionButton.setOnClickListener(new ExportClickListener(this));
        retryButton.setOnClickListener(this::onRetryClick);
        playIcon.setOnClickListener(this::onPlayClick);
        textureView.setOnClickListener(this::onPauseClick);
        textureView.setSurfaceTextureListener(new PreviewSurfaceListener(this));
        tipText.setOnClickListener(this::onErrorProjectClick);
        abroadShareView.setupShare(new AbroadShareListener(this), null, null);
    }

    /**
     * Without a current project or data item, everything below is skipped and closePage() runs instead.
     */
    private void initProject() {
        // Reads the current project from the EngineLogger singleton rather than from fragment
        // arguments.
        ProjectItem projectItem = EngineLogger.getInstance().getCurrentProjectItem();
        if (projectItem != null && projectItem.mProjectDataItem != null) {
            mProjectDataItem = projectItem.mProjectDataItem;
            if (mProjectDataItem != null && mProjectDataItem.strPrjURL != null) {
                fromProjectDir = mProjectDataItem.strPrjURL.startsWith(PathUtils.getInstance().getDirPath(""));
            }
            int width = mProjectDataItem.streamWidth;
            int height = mProjectDataItem.streamHeight;
            int coverPosition = EngineLogger.getCoverPosition(projectItem.mStoryBoard);
            // The cover is the storyboard thumbnail at the engine's cover position, rendered at
            // the stream width and height.
            Bitmap cover = EngineLogger.getThumbnail(projectItem.mStoryBoard, coverPosition, false, width, height);
            coverImage.setImageBitmap(cover);
            streamWidth = width;
            streamHeight = height;
            setCoverVisible(true);
            boolean mvPrj = mProjectDataItem.isMVPrj();
            // The factory builds the params from the URL, the MV flag and the resolution; fps and
            // bitrate scales are then overwritten from this fragment and the engine.
            exportParams = ExportParamsFactory.createExportParams(mProjectDataItem.strPrjURL, mvPrj, resolution, null);
            exportParams.fps = mFps;
            exportParams.videoBitrateScales = EngineLogger.getInstance().videoBitrateScales;
            // exportInfo's subject, author and title are read here, so a later setExportConfig
            // does not change this manager.
            exportManager = new ProjectExportManager(AppContextUtils.getApp().getApplicationContext(), projectItem,
                    exportParams, exportCallback, exportInfo.subject, exportInfo.authorName, exportInfo.title);
            startExport();
            if (projectItem.mStoryBoard != null) {
                ExportAnalytics.reportZeroClipCount(projectItem.mStoryBoard.getClipCount());
            }
            // Returning here keeps closePage() for the missing-project case only.
            return;
        }
        closePage();
    }

    /**
     * Called by ExportStartFunction; every call builds a new manager and starts another export,
     * just as refreshProject does.
     */
    final void loadProjectAndExport() {
        initProject();
    }

    /**
     * The start time is recorded first because onExportSucceeded subtracts it to get the total
     * duration.
     */
    private void startExport() {
        sExportStartTime = System.currentTimeMillis();
        exportManager.startExport();
    }

    /**
     * Takes effect only before onViewCreated, because initProject reads these values synchronously
     * at that point.
     */
    public void setExportOptions(int resolution, int fps, ExportObserver exportListener) {
        this.resolution = resolution;
        this.mFps = fps;
        this.exportListener = exportListener;
    }

    /**
     * Same timing rule as setExportOptions: initProject and the analytics calls read exportInfo.
     */
    public void setExportConfig(SnsShareInfo exportInfo) {
        this.exportInfo = exportInfo;
    }

    final native void r(int sns, String msg);

    /**
     * Whether the rating prompt after an export was shown already.
     */
    final boolean isRateDialogShown() {
        // Reads the flag that showRateDialog sets; it defaults to false.
        return EditorPreferences.getInstance().getBoolean("pref_export_rate_shown", false);
    }

    /**
     * The flag is saved before the dialog shows, so the prompt is not shown again even if the user
     * dismisses it; submissions go to ExportRatingListener.
     */
    final void showRateDialog() {
        EditorPreferences.getInstance().setBoolean("pref_export_rate_shown", true);
        RatingDialog ratingDialog = new RatingDialog(getActivity(), "export");
        ratingDialog.setOnSubmitListener(new ExportRatingListener(this));
        ratingDialog.show();
    }

    final void clearProgress() {
        setCoverVisible(false);
    }

    /**
     * Treated the same as a system back press.
     */
    final void onBackClick(View view) {
        handleBackPress(false);
    }

    /**
     * Pauses only when playing; it reports a click with the playback flag false and share target
     * 0, then shows the play icon.
     */
    final void onPauseClick(View view) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            ExportAnalytics.reportExportSucceedClick(false, 0, exportInfo.subject);
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts only when a prepared player is idle; it reports a click with the playback flag true
     * and hides the cover and the play icon.
     */
    final void onPlayClick(View view) {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            ExportAnalytics.reportExportSucceedClick(true, 0, exportInfo.subject);
            coverImage.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The failure callback removed the lifecycle observer, so it is added again. The same manager
     * and params are reused, and startExport resets the start time.
     */
    final void onRetryClick(View view) {
        ViewClickUtils.handleClick(view);
        retryButton.setVisibility(View.GONE);
        getActivity().getLifecycle().addObserver(lifecycleObserver);
        startExport();
    }

    static void onBlankClick(View view) {}

    private void closePage() {
        close(closeOnFinish);
    }

    /**
     * Returns silently without a current project, a data item or an attached activity. The
     * ErrorProjectManager is created once and follows this fragment's lifecycle.
     */
    final void onErrorProjectClick(View v) {
        ProjectItem projectItem = EngineLogger.getInstance().getCurrentProjectItem();
        if (projectItem == null || getActivity() == null) {
            return;
        }
        DataItemProject projectDataItem = projectItem.mProjectDataItem;
        if (projectDataItem == null) {
            return;
        }
        if (errorProjectManager == null) {
            errorProjectManager = new ErrorProjectManager();
            getLifecycle().addObserver(errorProjectManager);
        }
        errorProjectManager.exportProject(getActivity(), true, projectDataItem.strPrjURL);
    }

    final void onAdClick(View view) {
        Op();
        EventBus.getDefault().post(new AdClickEvent());
    }

    private native void Op();

    /**
     * The loading indicator is shown before cancelling. onExportCancelled, onExportSuccess and
     * onExportFail dismiss it.
     */
    final void onCancelConfirm(MaterialDialog dialog, DialogAction action) {
        DialogUtils.showLoading(getActivity());
        exportManager.cancelExport();
        progressDialog.dismiss();
    }

    /**
     * Closes only the dialog; the export keeps running.
     */
    final void onCancelDismiss(MaterialDialog dialog, DialogAction action) {
        progressDialog.dismiss();
    }

    private native boolean fn(int rateSetting);

    private native boolean gR(String path);

    /**
     * show rate dialog
     **/
    final void requestRate(boolean checkAlready) {
        FragmentActivity activity = getActivity();
        // Skips everything when the fragment is detached or the activity is destroyed, because
        // every branch below needs a live activity.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        if (checkAlready) {
            if (DeviceUserRouter.isDomeFlavor()) {
                AppRateHelper.launchMarket(activity, activity.getPackageName());
                return;
            }
            int rateSetting = AppConfigRouter.getAppReviewType();
            if (rateSetting == 1) {
                // 1:应用内评分
                InAppReviewHelper.companion.getInstance().requestReview(activity);
            } else {
                // 跳转应用商店评分
                AppRateHelper.launchMarket(activity, activity.getPackageName());
            }
            ExportAnalytics.reportRateGoodClick("" + rateSetting);

        } else {
            AppRateHelper.sendFeedbackEmail(activity, null);
        }
    }

    /**
     * 处理评分
     */
    final void handleRateScore(int rate) {
        // Only 5 or more opens the store page; a score of 4 or lower, such as 3, opens the
        // feedback email.
        if (rate > 4) {
            AppRateHelper.launchMarket(getActivity(), getContext().getPackageName());
        } else {
            AppRateHelper.sendFeedbackEmail(getActivity(), null);
        }
    }

    /**
     * Releases the player and notifies the export listener; this method does not remove the
     * fragment or finish the activity.
     */
    final void close(boolean fromSubFragment) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (exportListener != null) {
            exportListener.onExportStop();
        }
    }

    /**
     * The cover stays hidden, so the last frame remains visible beneath the play icon.
     */
    final void onPlaybackComplete(MediaPlayer mp) {
        playIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Seeks the field's player back to 0 and shows the play icon, so the next tap on play starts
     * from the beginning.
     */
    void resetPlayer(MediaPlayer mp) {
        mediaPlayer.seekTo(0);
        playIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Prepares synchronously on the calling thread. The surface may be null here and attached
     * later. On any exception, the player is released and the field is set to null, so the null
     * checks in the click handlers skip playback.
     */
    final void preparePlayer(String path) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setSurface(mSurface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    resetPlayer(mp);
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onPlaybackComplete(mp);
                }
            });
        } catch (Exception e) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
        }
    }

    /**
     * Shows or hides the cover of the project over the preview.
     */
    final void setCoverVisible(boolean flag) {
        coverImage.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * The export has ended: the screen need not stay on.
     */
    final void onExportEnded(boolean success) {
        ScreenWakeLock.updateKeepScreenOn(false, getActivity());
    }

    /**
     * While exporting, asks before cancelling; otherwise closes the page.
     */
    public void handleBackPress(boolean restartApp) {
        // Outside an export, back closes immediately; during one, the cancel dialog is stored in
        // progressDialog so the export callbacks can dismiss it.
        if (!exporting) {
            close(closeOnFinish);
            return;
        }
        progressDialog = new MaterialDialog.Builder(getActivity())
                .content(R.string.ve_export_cancel_confirm)
                .positiveText(R.string.ve_export_cancel_export)
                .negativeText(R.string.common_msg_cancel)
                .onPositive(this::onCancelConfirm)
                .onNegative(new ExportDialogListener(this))
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.editor_video_export_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListeners();
        getActivity().getLifecycle().addObserver(lifecycleObserver);
        // With no scheduler, map runs on the calling thread, so the export starts before
        // onViewCreated returns; the result is discarded.
        Observable.just(true).map(new ExportStartFunction(this)).subscribe();
    }

    @Override
    public void onDestroyView() {
        // Removes the lifecycle observer and releases the player together with the view, so
        // neither outlives it.
        super.onDestroyView();
        stopObservingLifecycle();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
