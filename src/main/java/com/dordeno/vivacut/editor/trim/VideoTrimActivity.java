/*
 * Runs a screen that trims and crops one media file given by intent path and returns a
 * MediaMissionModel through setResult. onCreate reads the extras and creates a TrimController,
 * which loads the file and calls back through the TrimView methods. It then sets up
 * VideoPlayerView, which reports play states through TrimProgressForwarder. Clicks stay locked for
 * 500 ms after creation. On confirm, the range is adjusted to the spec length and then matched in
 * the media database, transcoded through the controller, or returned as a range of the original
 * file; transcode outcomes arrive through onTranscodeStart, onTrimResult, onTranscodeCancel and
 * onExportFailed.
 */
package com.dordeno.vivacut.editor.trim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.mobile.component.utils.view.ViewUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.mode.TemplateReplaceTracker;
import com.dordeno.vivacut.editor.trim.view.TrimController;
import com.dordeno.vivacut.editor.trim.view.TrimView;
import com.dordeno.vivacut.editor.trim.widget.CropCallback;
import com.dordeno.vivacut.editor.trim.widget.VideoPlayerView;
import com.dordeno.vivacut.editor.util.KeepScreenOnManager;
import com.dordeno.vivacut.gallery.db.MediaDbFacade;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.MediaFileUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import java.util.HashMap;

/**
 * Page for trimming and cropping a video.
 */
public class VideoTrimActivity extends AppCompatActivity implements TrimView {

    private static final String INTENT_KEY_VIDEO_FILE_PATH = "intent_key_video_file_path";
    private static final String INTENT_KEY_VIDEO_TRIM_FROM = "intent_key_video_trim_from";
    /**
     * The flag under this key is stored as forCollage, passed to loadFile and used to pick the
     * collage event name.
     */
    private static final String INTENT_KEY_CROP_ENABLE = "intent_key_video_for_collage";
    /**
     * Result extra holding the model from finishWithResult, or null when the selected range was
     * absent or empty.
     */
    public static final String INTENT_BACK_KEY_VIDEO_MODEL = "intent_back_key_video_model";
    /**
     * Parcelable VideoSpec whose length, when above 0, limits the trim range, hides the title and
     * turns on repeat mode.
     */
    public static final String INTENT_KEY_VIDEO_SPEC = "intent_key_video_spec";
    /**
     * Created in onCreate before initPlayer, which takes its clip and stream size from it.
     */
    private TrimController presenter;
    VideoPlayerView playerView;
    /**
     * Overwritten in onCreate by the intent extra, which is null when the extra is absent.
     */
    private String videoFilePath = "";
    /**
     * Set by onTranscodeStart; the success, cancel and failure analytics report the time elapsed
     * since then.
     */
    private long startTime;
    TextView confirmButton;
    ImageView backButton;
    private VideoSpec mVideoSpec;
    /**
     * When empty, the exit and trim reports to TemplateReplaceTracker are skipped.
     */
    private String trimFrom;
    RelativeLayout galleryLayout;

    // Blocks user inputs while true.
    // Until the activity is fully initialized, no user clicks are expected.
    private boolean clicksLocked = true;
    private boolean forCollage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trim);
        IAppService appService = ServiceLocator.getService(IAppService.class);

        appService.fitSystemUi(this, null);

        videoFilePath = getIntent().getStringExtra(INTENT_KEY_VIDEO_FILE_PATH);
        trimFrom = getIntent().getStringExtra(INTENT_KEY_VIDEO_TRIM_FROM);
        forCollage = getIntent().getBooleanExtra(INTENT_KEY_CROP_ENABLE, false);
        mVideoSpec = getIntent().getParcelableExtra(INTENT_KEY_VIDEO_SPEC);

        galleryLayout = findViewById(R.id.gallery_layout);
        // Confirm, back button and back press are ignored until this runs 500 ms later and sets
        // clicksLocked to false.
        galleryLayout.postDelayed(new ActivityReadyRunnable(this), 500);
        backButton = findViewById(R.id.btn_back);

        // Title is hidden when a trim limit exists.
        if (getTrimLimit() > 0) {
            View title = findViewById(R.id.title);
            title.setVisibility(View.INVISIBLE);
        }

        // The controller must load the file before initPlayer runs, because setSource reads the
        // loaded clip and stream size.
        presenter = new TrimController(this);
        // The last argument is true only when a VideoSpec was passed and is not empty.
        presenter.loadFile(getApplicationContext(),
                videoFilePath, forCollage, mVideoSpec != null && !mVideoSpec.isEmpty());
        initPlayer();
        confirmButton = findViewById(R.id.confirm_btn);
        ViewClickHelper.bind(new ConfirmClickListener(this), confirmButton);
        ViewClickHelper.bind(new BackClickListener(this), backButton);
    }

    //--------------- initial loading ---------------

    final void unlockClicks() {
        // The handlers below return early while the flag is still true.
        this.clicksLocked = false;
    }

    final void onConfirmClick(View v) {
        if (this.clicksLocked) {
            return;
        }

        ViewUtils.guardClick(v);
        confirmTrim();
    }

    final void onBackClick(View v) {
        if (this.clicksLocked) {
            return;
        }

        ViewUtils.guardClick(v);
        // A cancel result carries no intent, unlike the RESULT_OK path in finishWithResult.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void hideCoverForImage(String path) {
        // Only image files, judged by their media type, hide the trim container and disable player
        // interaction; videos are left as they are.
        if (MediaFileUtils.isImageFileType(MediaFileUtils.getFileMediaType(path))) {
            getTrimContainer().setVisibility(View.INVISIBLE);
            playerView.disableInteraction();
        }
    }

    /**
     * Handles result when user clicks confirm trim button.
     * If the trimmed video with specified range has already existed in media database, return the existed data base record;
     * If the {@link #presenter} need transcoding, start it; In the end return the info what we know.
     */
    private void confirmTrim() {
        // Playback is paused before the range is read, so the confirmed range is not changed by
        // ongoing playback.
        playerView.pause();
        final VeRange trim = presenter.getTrimRange();

        // Same value as getTrimLimit; 0 means no length limit.
        int limitTime = mVideoSpec != null ? mVideoSpec.getLength() : 0;
        if (limitTime > 0) {
            // The range is adjusted against the spec length in place, so the lookup, transcode and
            // result below use the adjusted range.
            presenter.clampRange(trim, limitTime);
        }

        // An absent or zero-length range still ends with RESULT_OK, but with a null model.
        if (trim == null || trim.getmTimeLength() == 0) {
            finishWithResult(null);
        } else {
            // The database lookup matches the file path and this range, for example start 2000
            // with length 5000.
            GRange trimRange = new GRange(trim.getmPosition(), trim.getmTimeLength());
            MediaMissionModel existing = MediaDbFacade.findByRange(videoFilePath, trimRange);
            boolean hasMatch = existing != null;
            if (hasMatch) {
                finishWithResult(existing);
            } else if (presenter.canExport()) {
                playerView.closeStream();
                presenter.transcodeFile(videoFilePath, limitTime);
            } else {
                // Without export, the original file is returned with the range attached and a
                // duration equal to the range length.
                MediaMissionModel mission = new MediaMissionModel.Builder()
                        .filePath(videoFilePath)
                        .isVideo(true)
                        .duration(trimRange.getLength())
                        .rangeInFile(trimRange)
                        .build();
                finishWithResult(mission);
            }
            // Reported for every non-empty range; on the transcode path this happens before the
            // transcode result is known.
            reportTrimEvent(forCollage, hasMatch);
        }

    }

    private void reportTrimEvent(boolean isForCollage, boolean trimFromDb) {
        String event = isForCollage ? "Gallery_Video_Add_Collage" : "Gallery_Video_Add";
        if (presenter == null) {
            return;
        }

        // True when a database match was found or the controller can export, so a match reports
        // true even if canExport is false; it also decides whether the second event is sent.
        boolean isTrim = trimFromDb || presenter.canExport();
        String resolution = presenter.getStreamSize().toString();
        HashMap<String, String> map = new HashMap<>();
        map.put("Transcode", "" + isTrim);
        map.put("Resolution", resolution);
        map.put("TranscodeReason", "" + presenter.getVideoWidth());
        UserBehaviourRouter.onKVEvent(event, map);
        if (isTrim) {
            HashMap<String, String> mapEx = new HashMap<>();
            mapEx.put("gopTime", "" + presenter.getVideoHeight());
            UserBehaviourRouter.onKVEvent("Gallery_Video_Add_Gop_Time", mapEx);
        }
    }

    /**
     * Closes the page and returns the given media to the caller.
     */
    private void finishWithResult(MediaMissionModel resolved) {
        // TemplateReplaceTracker is told of the exit only when the page was opened with a trim
        // source.
        if (!TextUtils.isEmpty(trimFrom)) {
            TemplateReplaceTracker.trackReplaceExit(trimFrom);
        }
        if (resolved != null) {
            // Only a non-null model gets the player's crop spec, computed from the spec length, or
            // 0 without a spec.
            VideoSpec crop = playerView.getCropSpec(mVideoSpec != null ? mVideoSpec.length : 0);
            resolved.setVideoSpec(crop);
        }
        Intent intent = new Intent();
        intent.putExtra(INTENT_BACK_KEY_VIDEO_MODEL, resolved);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initPlayer() {
        playerView = findViewById(R.id.video_play_view);

        // The player gets the screen height minus 44 dp, 202 dp and the status bar: with a 2000 px
        // screen at density 3 and a 72 px status bar, 2000 − 132 − 606 − 72 = 1190 px.
        int playerHeight = DimenUtils.getScreenHeight() - DimenUtils.dpToPx(44.0f) - DimenUtils.dpToPx(202.0f) - DimenUtils.getStatusBarHeight(this);
        VeMSize frameSize = new VeMSize(DimenUtils.getScreenWidth(), playerHeight);

        // Repeat mode is on only when a spec with a positive length was given.
        playerView.setRepeatMode(mVideoSpec != null && mVideoSpec.length > 0);
        // The forwarder routes the player's play-state changes into onPlayStateChanged.
        playerView.setSource(presenter.getClip(), frameSize,
                presenter.getStreamSize(), new TrimProgressForwarder(this));
    }

    final void onPlayStateChanged(int status, int current) {
        // Only status 2 applies the crop spec; every status, 2 included, keeps the screen on.
        switch (status) {
            case 2:
                setCropSpec();
                break;
        }
        KeepScreenOnManager.setKeepScreenOn(true, this);
    }

    private void setCropSpec() {
        playerView.applyCrop(mVideoSpec);
        playerView.setCropCallback(new CropCallback() {
            // Each setCropSpec call registers a new callback, and each callback reports only its
            // first crop update.
            boolean handled;

            @Override
            public void onCropUpdated() {
                if (!handled) {
                    handled = true;
                    // The type sent to the tracker is "pic" for image files and "video" for
                    // everything else.
                    String materialType = MediaFileUtils.isImageFileType(MediaFileUtils.getFileMediaType(videoFilePath)) ? "pic" : "video";
                    TemplateReplaceTracker.trackReplaceCrop(trimFrom, materialType);
                }
            }
        });
        hideCoverForImage(videoFilePath);
    }

    //-------------- TrimView ---------------

    @Override
    public void onTranscodeStart() {
        // Start time for the elapsed durations reported by the three transcode analytics calls.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onTrimResult(MediaMissionModel resolved) {
        // Success is recorded even for a null model, but then the page stays open.
        TrimAnalytics.trackTranscodeSucceed(System.currentTimeMillis() - startTime);
        if (resolved != null) {
            VeRange trimRange = presenter.getTrimRange();
            // The model's range is replaced with the current trim range, but only when that range
            // has a positive length.
            if (trimRange != null && trimRange.getmTimeLength() > 0) {
                resolved.setRangeInFile(new GRange(trimRange.getmPosition(), trimRange.getmTimeLength()));
            }
            finishWithResult(resolved);
        }
    }

    @Override
    public void onTranscodeCancel() {
        TrimAnalytics.trackTranscodeCancel(System.currentTimeMillis() - startTime);
        // The page stays open, and the player stream that confirmTrim closed before transcoding is
        // refreshed.
        playerView.refreshStream();
    }

    @Override
    public int getTrimLimit() {
        // 0 means no limit; onCreate hides the title when this is above 0.
        return mVideoSpec != null ? mVideoSpec.getLength() : 0;
    }

    @Override
    public void onExportFailed() {
        TrimAnalytics.trackTranscodeFailed(System.currentTimeMillis() - startTime);
        // A failed export returns RESULT_CANCELED without a model, the same as pressing back.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onLoadFailed() {
        // No result is set here, so the caller receives Android's default RESULT_CANCELED.
        finish();
    }

    @Override
    public ViewGroup getTrimContainer() {
        // hideCoverForImage hides this layout for image files.
        return galleryLayout;
    }

    //-------------- TrimView ---------------

    @Override
    public void onPlaybackStart() {
        // The full range is selected before the engine is attached.
        playerView.selectFullRange();
        playerView.attachEngine();
    }

    @Override
    public void onSeekPosition(int position) {
        playerView.seekPlayer(position, false);
    }

    @Override
    public void setPlaying(boolean playing) {
        final VeRange trimRange = presenter.getTrimRange();
        if (trimRange != null) {
            final int start = trimRange.getmPosition();
            // For a range starting at 1000 with length 3000, playing gives end 1000 and pausing
            // gives the range's limit value.
            final int end = playing ? start : trimRange.getLimitValue();
            playerView.scheduleRangeSeek(start, trimRange.getmTimeLength(), end);
        }
    }

    @Override
    public void applyTrimRange(boolean end) {
        final VeRange trimRange = presenter.getTrimRange();

        if (trimRange != null) {
            // The trim report is sent only for the final adjustment (end true) and only when a
            // trim source is set.
            if (end && !TextUtils.isEmpty(trimFrom)) {
                TemplateReplaceTracker.trackReplaceTrim(trimFrom);
            }
            // Select the range, then seek to its start; end is passed on to seekPlayer.
            playerView.selectRange(trimRange.getmPosition(), trimRange.getmTimeLength());
            playerView.seekPlayer(trimRange.getmPosition(), end);
        }
    }

    @Override
    public void onPlaybackPause() {
        playerView.pause();
    }

    @Override
    public void onSeekFinished() {
        playerView.play();
    }

    @Override
    public void onBackPressed() {
        // Back presses during the first 500 ms are dropped, the same as the on-screen back button.
        if (this.clicksLocked) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        UserBehaviourRouter.onPause(this);
        super.onPause();
        playerView.onActivityPause();
        // The player and controller are released only when the activity is finishing, so a plain
        // pause to the background keeps them for onResume.
        if (isFinishing()) {
            playerView.release();
            presenter.release();
        }
    }

    @Override
    protected void onResume() {
        UserBehaviourRouter.onResume(this);
        super.onResume();
        playerView.onActivityResume();
    }

    @Override
    public Activity getHostActivity() {
        // Lets the controller reach the Activity through the TrimView interface.
        return this;
    }
}
