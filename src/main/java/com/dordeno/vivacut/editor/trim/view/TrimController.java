/*
 * Presents the trim screen. loadFile opens the chosen video through a TrimTranscoder, keeps its
 * StreamInfo as clipData and builds a TrimWidget whose playback, slider and range events are
 * relayed to the TrimView. transcodeFile takes the widget's current range, clamps it to the given
 * limit when one is set, and starts transcoding. As a TranscodeListener, the controller then
 * drives a TranscodeDialog and the keep-screen-on state, and hands the view a MediaMissionModel or
 * a failure or cancel signal. loadFile must succeed before transcodeFile, getTrimRange or
 * clampRange, and release frees the dialog, widget and clip data.
 */
package com.dordeno.vivacut.editor.trim.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.mvp.BasePresenter;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.trim.TranscodeDialog;
import com.dordeno.vivacut.editor.trim.transcode.TranscodeListener;
import com.dordeno.vivacut.editor.trim.transcode.TrimTranscoder;
import com.dordeno.vivacut.editor.trim.widget.TrimWidget;
import com.dordeno.vivacut.editor.util.KeepScreenOnManager;
import com.dordeno.vivacut.gallery.inter.GallerySelection;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.xiaoying.common.LogUtils;
import com.dordeno.xiaoying.sdk.editor.cache.TrimedClipItemDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.stream.StreamInfo;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.clip.QClip;

public class TrimController extends BasePresenter<TrimView> implements TranscodeListener {
    /**
     * Null before loadFile succeeds and after release; the size and clip getters check it and fall
     * back to defaults.
     */
    private StreamInfo clipData;
    private TrimWidget trimWidget;
    /**
     * Created on the first transcode start and reused after that; onTrimDismiss and release null
     * it so the next start builds a fresh one.
     */
    private TranscodeDialog progressDialog;

    /**
     * Replaced on each loadFile call; transcodeFile and the dialog's dismiss listener use
     * whichever instance was created last.
     */
    private TrimTranscoder transcoder;

    public TrimController(TrimView view) {
        super(view);
    }

    /**
     * On failure this shows the invalid-file toast and calls onLoadFailed, leaving clipData and
     * the widget as they were.
     */
    public void loadFile(Context context, String filePath, boolean checkKeyFrame, boolean checkBasic) {

        transcoder = new TrimTranscoder(context, this);
        boolean result = transcoder.openFile(filePath, checkKeyFrame, checkBasic);
        if (!result) {
            ToastUtils.showToast(context, R.string.ve_invalid_file_title);
            getMvpView().onLoadFailed();

            return;
        }
        clipData = transcoder.getStreamInfo();
        initTrimWidget();
    }

    private void initTrimWidget() {
        // TrimWidget相关
        trimWidget = new TrimWidget(getMvpView().getTrimContainer(), clipData.mClip, clipData.clipRange, 0);
        trimWidget.setPlaybackListener(playbackListener);
        trimWidget.setSliderListener(sliderListener);
        trimWidget.setRangeListener(rangeListener);
        trimWidget.setMaxProgress(100);
        trimWidget.setPadding(DimenUtils.dp2px(32.0f));
        trimWidget.setTrimLimit(getMvpView().getTrimLimit());
        trimWidget.init();
    }

    /**
     * Converts the widget's start and end into position and length: start 1000, end 4000 gives
     * VeRange(1000, 3000). Returns null while no widget or range exists.
     */
    public VeRange getTrimRange() {
        if (trimWidget != null && trimWidget.getRange() != null) {
            int start = trimWidget.getRange().getStart();
            int end = trimWidget.getRange().getEnd();
            return new VeRange(start, end - start);
        }
        return null;
    }

    /**
     * Forces the range length to exactly maxDuration, whether it was shorter or longer, shifting
     * the start back when the window would pass the source end. Example with source 10000:
     * position 2000 and max 5000 gives 7000 ≤ 10000, so the length becomes 5000. Position 8000
     * gives 13000 > 10000, so the start moves to 5000 with length 5000. clipData must be loaded,
     * because it is dereferenced without a check.
     */
    public void clampRange(VeRange range, int maxDuration) {
        if (range == null || range.getmTimeLength() == maxDuration) {
            return;
        }
        if (clipData.clipRange == null) {
            return;
        }

        int sourceDuration = clipData.clipRange.getDuration();
        int trimLength = range.getmPosition() + maxDuration;
        if (trimLength <= sourceDuration) {
            range.setmTimeLength(maxDuration);
        } else {
            // A newStart of zero or below means the source is no longer than maxDuration, and the
            // range is then left untouched.
            int newStart = sourceDuration - maxDuration;
            if (newStart > 0) {
                range.setmPosition(newStart);
                range.setmTimeLength(maxDuration);
            }
        }
    }

    /**
     * Relays the widget's playback events to the view and keeps the widget's own position in step
     * with every seek.
     */
    private TrimWidget.PlaybackListener playbackListener = new TrimWidget.PlaybackListener() {
        @Override
        public void onPlayChanged(boolean isPlay) {
            trimWidget.setPlaying(false);
            getMvpView().onPlaybackPause();
            getMvpView().onPlaybackStart();
        }

        // The view seeks first, then the widget marker moves to the same position.
        @Override
        public void onPositionChanged(int position) {
            getMvpView().onSeekPosition(position);
            seekWidget(position);
        }

        @Override
        public void onSeekStateChanged(boolean isPlaying, int position) {
            getMvpView().onPlaybackPause();
            getMvpView().setPlaying(isPlaying);
            seekWidget(position);
        }
    };

    public VeMSize getStreamSize() {
        if (clipData != null) {
            return clipData.streamSize;
        }

        return new VeMSize();
    }

    public QClip getClip() {
        if (clipData != null) {
            return clipData.mClip;
        }

        return null;
    }

    /**
     * Slider drags seek the view continuously; the final position is applied to the widget before
     * the view hears the seek is finished.
     */
    private TrimWidget.SliderListener sliderListener = new TrimWidget.SliderListener() {
        @Override
        public void onSliderStart() {
            getMvpView().onPlaybackPause();
            getMvpView().onPlaybackStart();
        }

        @Override
        public void onSliderMove(int position) {
            getMvpView().onSeekPosition(position);
            seekWidget(position);
        }

        @Override
        public void onSliderEnd(int position) {
            seekWidget(position);
            getMvpView().onSeekFinished();
        }
    };

    private TrimWidget.RangeListener rangeListener = new TrimWidget.RangeListener() {
        @Override
        public void onRangeStart(boolean isLeft) {
            // Playback pauses as soon as either handle starts moving.
            getMvpView().onPlaybackPause();
        }

        // Only dragging the right handle applies the range while it moves; any drag end applies
        // it as the final one.
        @Override
        public void onRangeChanged(int position, boolean isLeft) {
            if (!isLeft) {
                getMvpView().applyTrimRange(false);
            }
        }

        @Override
        public void onRangeEnd(int position) {
            getMvpView().applyTrimRange(true);
        }
    };

    /**
     * Needs loaded clip data with a trimmable stream. Beyond that, export is allowed when neither
     * the gallery add-video test flag nor the dome flavor is active, or whenever the gallery is in
     * multi-select mode.
     */
    public boolean canExport() {
        if (clipData == null) {
            return false;
        }

        boolean exportAllowed = (!TestAbConfigRouter.isGalleryAddVideoLogic() && !DeviceUserRouter.isDomeFlavor())
                || GallerySelection.getInstance().isMultiSelect();

        return clipData.trimmable && exportAllowed;
    }

    /**
     * 0 when nothing is loaded, as is the height below.
     */
    public int getVideoWidth() {
        return clipData == null ? 0 : clipData.width;
    }

    public int getVideoHeight() {
        return clipData == null ? 0 : clipData.height;
    }

    /**
     * Sends a single path with the widget's current range. A trimLimit of zero or less skips
     * clamping. For example, range 1000–9000 with limit 5000 becomes position 1000, length 5000.
     * loadFile must have created transcoder first.
     */
    public void transcodeFile(String filePath, int trimLimit) {
        List<String> list = new ArrayList<>();
        list.add(filePath);
        VeRange range = getTrimRange();

        if (trimLimit > 0) {
            clampRange(range, trimLimit);
        }

        transcoder.transcodeClips(list, range);
    }

    /**
     * Builds the result from one clip. filePath is the transcoded output, rawFilepath is the
     * source, and duration is the trimmed length rather than the source length.
     */
    private void deliverResult(TrimedClipItemDataModel trimedClip) {
        if (null == trimedClip) {
            return;
        }

        VeRange range = trimedClip.trimRange;

        MediaMissionModel model = new MediaMissionModel.Builder()
                .filePath(trimedClip.exportFilePath)
                .rawFilepath(trimedClip.rawFilePath)
                .isVideo(true)
                .duration(range.getmTimeLength())
                .build();

        getMvpView().onTrimResult(model);
    }

    /**
     * Dismissing the progress dialog also asks the running ClipTrimmer to dismiss.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            transcoder.dismissProgress();
        }
    };

    private void seekWidget(int position) {
        if (trimWidget != null) {
            trimWidget.setPosition(position);
        }
    }

    /**
     * Tears down in order: the dialog, the widget, the transcoder and then the clip data. Nulling
     * clipData makes the getters return their empty defaults afterwards.
     */
    public void release() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (trimWidget != null) {
            trimWidget.destroy();
        }

        if (transcoder != null) {
            transcoder.releaseEngine();
        }

        if (clipData != null) {
            clipData.release();
            clipData = null;
        }
    }

    @Override
    public void onTranscodeStart() {
        // The dialog is only shown while the host activity is not finishing, but the view is told
        // about the start either way.
        Activity activity = getMvpView().getHostActivity();
        if (!activity.isFinishing()) {
            // The dialog and its dismiss listener are created once and reused for later transcodes
            // until it is nulled.
            if (progressDialog == null) {
                progressDialog = new TranscodeDialog(activity);
                progressDialog.setOnDismissListener(dismissListener);
            }
            progressDialog.show();
        }
        LogUtils.e("VideoTrimController", "onTranscodeStart--->");
        getMvpView().onTranscodeStart();
    }

    @Override
    public void onTranscodeFinish(List<TrimedClipItemDataModel> trimedClips) {
        Activity activity = getMvpView().getHostActivity();
        if (activity.isFinishing()) {
            return;
        }

        if (trimedClips == null || trimedClips.isEmpty()) {
            return;
        }

        // Only the first clip is read; transcodeFile sends one path, so the list holds one model.
        TrimedClipItemDataModel item = trimedClips.get(0);

        // Keep-screen-on is switched off and the dialog cancelled before the result is delivered.
        KeepScreenOnManager.setKeepScreenOn(false, activity);
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        LogUtils.e("VideoTrimController", "----onTranscodeFinish----");
        deliverResult(item);
    }

    @Override
    public void onTranscodeFail(List<TrimedClipItemDataModel> trimedClips, String errorInfo) {
        Activity activity = getMvpView().getHostActivity();
        if (activity.isFinishing()) {
            return;
        }

        if (trimedClips == null || trimedClips.isEmpty()) {
            return;
        }

        TrimedClipItemDataModel item = trimedClips.get(0);

        KeepScreenOnManager.setKeepScreenOn(false, activity);
        // A partial output file is deleted and the path cleared so the model no longer points at
        // it.
        if (FileUtils.isFileExisted(item.exportFilePath)) {
            FileUtils.deleteFile(item.exportFilePath);
            item.exportFilePath = "";
        }

        ToastUtils.showToast(activity, R.string.ve_msg_video_or_prj_export_failed, Toast.LENGTH_SHORT);
        if (progressDialog != null) {
            progressDialog.cancel();
        }

        LogUtils.e("VideoTrimController", "----onTranscodeFail----");
        getMvpView().onExportFailed();
    }

    /**
     * Cleans up like the failure handler, but shows no toast and does not touch progressDialog.
     */
    @Override
    public void onTranscodeCancel(List<TrimedClipItemDataModel> trimedClips) {
        Activity activity = getMvpView().getHostActivity();
        if (activity.isFinishing()) {
            return;
        }

        if (trimedClips == null || trimedClips.isEmpty()) {
            return;
        }

        TrimedClipItemDataModel item = trimedClips.get(0);

        KeepScreenOnManager.setKeepScreenOn(false, activity);
        if (FileUtils.isFileExisted(item.exportFilePath)) {
            FileUtils.deleteFile(item.exportFilePath);
            item.exportFilePath = "";
        }

        LogUtils.e("VideoTrimController", "----onTranscodeCancel----");
        getMvpView().onTranscodeCancel();
    }

    @Override
    public void onProgress(int progress) {
        // Progress is ignored until onTranscodeStart has created the dialog.
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public void onTrimDismiss() {
        // Dismisses the dialog and drops it, so the next start builds a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
