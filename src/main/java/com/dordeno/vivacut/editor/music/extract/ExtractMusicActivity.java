/*
 * Lets the user preview a video and pick a time range of its audio to use as music. The activity
 * reads the video path from its intent and hands it to an ExtractPresenter. It then wires its
 * views to that presenter: the surface for playback, the waveform bar's change callback, and click
 * handlers for play, pause, back and confirm. The presenter reports back through the
 * ExtractMusicView methods, toggling the play button and supplying the waveform length. Confirming
 * posts the selected range as a MusicDataWrapper on the EventBus and closes the screen.
 */
package com.dordeno.vivacut.editor.music.extract;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.mobile.component.utils.view.ViewUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.model.MusicDataWrapper;
import com.dordeno.vivacut.explorer.model.MusicDataItem;
import com.dordeno.vivacut.explorer.ui.WaveSeekBar;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import org.greenrobot.eventbus.EventBus;

public class ExtractMusicActivity extends AppCompatActivity implements ExtractMusicView {

    RelativeLayout surfaceLayout;
    SurfaceView surfaceView;
    WaveSeekBar waveSeekBar;
    ImageButton playButton;
    TextView confirmButton;
    ImageView backButton;

    private CompositeDisposable compositeDisposable;

    private ExtractPresenter presenter;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extract_music);

        // A missing extra leaves the path null. It is still passed to the presenter and later used
        // as the picked item's file path.
        videoPath = getIntent().getStringExtra("intent_key_video_file_path");
        compositeDisposable = new CompositeDisposable();
        // The presenter must exist before initView, because the waveform callback and the surface
        // holder are taken from it there.
        presenter = new ExtractPresenter(this);
        presenter.init(getApplicationContext(), videoPath);

        initView();
    }

    private void initView() {
        initWaveView();

        surfaceLayout = (RelativeLayout) findViewById(R.id.layout_surface);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        presenter.setSurfaceHolder(surfaceView.getHolder());
        playButton = (ImageButton) findViewById(R.id.play_btn);
        backButton = (ImageView) findViewById(R.id.btn_back);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);

        bindClickListeners();

        updateSurfaceLayout();
    }

    private void bindClickListeners() {
        // Taps anywhere on the surface layout only pause, while the play button toggles between
        // play and pause.
        ViewClickHelper.setClickListener(new PlayClickListener(this), new View[]{playButton});
        ViewClickHelper.setClickListener(new PauseClickListener(this), new View[]{surfaceLayout});
        ViewClickHelper.setClickListener(new BackClickListener(this), new View[]{backButton});
        ViewClickHelper.setClickListener(new ConfirmClickListener(this), new View[]{confirmButton});
    }

    final void onPlayClick(View v) {
        ViewUtils.preventFastClick(v);
        // The button's selected flag mirrors playback because setPlaying keeps it in step. A
        // selected button therefore means playing, and a tap pauses.
        if (playButton.isSelected()) {
            presenter.pause();
        } else {
            presenter.play();
        }
    }

    final void onPauseClick(View v) {
        presenter.pause();
    }

    final void onBackClick(View v) {
        finish();
    }

    final void onConfirmClick(View v) {
        ViewUtils.preventFastClick(v);
        // The waveform bar's selected range becomes the start and stop timestamps of the picked
        // audio, in the same units that were passed to setWaveData.
        int min = waveSeekBar.getSelectedMinValue();
        int max = waveSeekBar.getSelectedMaxValue();
        MusicDataItem musicDataItem = new MusicDataItem();
        musicDataItem.filePath = videoPath;
        musicDataItem.title = FileUtils.getFileName(musicDataItem.filePath);
        musicDataItem.startTimeStamp = min;
        musicDataItem.stopTimeStamp = max;
        // The event is posted before finish, so subscribers receive the selection as the screen
        // closes.
        EventBus.getDefault().post(new MusicDataWrapper(true, musicDataItem));
        finish();
    }

    private void updateSurfaceLayout() {
        // When the presenter returns null, the layout keeps its size from the XML. Otherwise the
        // surface container is resized and centred.
        VeMSize veMSize = presenter.getSurfaceSize();
        if (veMSize != null) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(veMSize.width, veMSize.height);
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceLayout.setLayoutParams(rlp);
            surfaceLayout.invalidate();
        }
    }

    private void initWaveView() {
        waveSeekBar = (WaveSeekBar) findViewById(R.id.wave_view);
        if (presenter != null) {
            waveSeekBar.setWaveChangeCallback(presenter.getWaveChangeCallback());
        }
    }

    @Override
    public VeMSize getSurfaceSize() {
        // The surface gets the full screen width and whatever height is left after 44dp and 220dp
        // are taken out. On a 2000px-high screen at density 3 that is 2000 - 132 - 660 = 1208px.
        int surfaceHeight = DimenUtils.getScreenHeight() - DimenUtils.dpToPx(44.0F) - DimenUtils.dpToPx(220.0F);
        VeMSize veMSize = new VeMSize(DimenUtils.getScreenWidth(), surfaceHeight);
        return veMSize;
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void setPlaying(boolean playing) {
        if (playing) {
            playButton.setSelected(true);
        } else {
            playButton.setSelected(false);
        }
    }

    @Override
    public void showWaveform(int duration) {
        // The bar gets a fixed amplitude pattern, not one read from the video. The pattern is
        // shown for 0 to duration, and the selection is also set to 0 to duration.
        double[] waveforms = {0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5, 0.6, 0.4,
                0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5, 0.6, 0.4,
                0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5, 0.6, 0.4,
                0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5, 0.6, 0.4,
                0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5, 0.6, 0.4,
                0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5, 0.6, 0.4,
                0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5, 0.6, 0.4,
                0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5, 0.6, 0.4,
                0.7, 0.3, 0.1, 0.1, 0.3, 0.6, 0.9, 0.4, 0.6, 0.5, 0.7, 1.0, 0.9, 0.7, 1.0, 0.3, 0.4, 0.2, 0.5, 0.6, 0.4,
                0.7, 0.3, 0.1, 0.1};
        waveSeekBar.setWaveData(0, duration, waveforms, 0, duration);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The presenter hears every pause. It is released, and the disposables cleared, only when
        // the activity is finishing, so a screen that is merely backgrounded can resume.
        if (presenter != null) {
            presenter.onActivityPause();
        }
        if (isFinishing()) {
            if (presenter != null) {
                presenter.release();
            }
            if (compositeDisposable != null) {
                compositeDisposable.clear();
            }
        }
        UserBehaviourRouter.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onActivityResume();
        }
        UserBehaviourRouter.onResume(this);
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

}
