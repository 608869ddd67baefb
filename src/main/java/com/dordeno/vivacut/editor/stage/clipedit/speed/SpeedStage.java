/*
 * Builds the clip speed panel, a seekbar from 0.2x to 4.0x in 0.1 steps, and drives the host
 * SpeedPreviewer from it. Each progress change pauses playback; when a touch ends, a changed speed
 * goes through a debounced Observable to previewSpeed, while the seekbar's finish callback calls
 * applySpeed directly. initViews sets up the stream and the seekbar, and release disposes the
 * stream.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.StageLayout;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

import java.util.concurrent.TimeUnit;

public class SpeedStage extends StageLayout<SpeedPreviewer> {
    private CustomSeekbarPop speedSeekbar;
    private io.reactivex.disposables.Disposable speedSubscription;
    private boolean stretchLayout;
    /**
     * Last speed emitted or set, rounded to one decimal; it starts at 1.0 to match the seekbar's
     * initial progress.
     */
    private float speed = 1.0f;
    /**
     * Set by bindEmitter once the Observable is subscribed and null until then, which
     * onSpeedChanged checks.
     */
    private io.reactivex.ObservableEmitter<Float> speedEmitter;

    public SpeedStage(Context context, SpeedPreviewer callback) {
        super(context, callback);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_speed_layout;
    }

    @Override
    public void initViews() {
        setupSpeedSubscription();
        speedSeekbar = findViewById(R.id.speed_seekbar);

        final View layout = findViewById(R.id.speed_layout);
        layout.setOnTouchListener(ConsumeTouchListener.INSTANCE);

        LinearLayout.LayoutParams speedParams = (LinearLayout.LayoutParams) speedSeekbar.getLayoutParams();
        EditorUtils.applyEvenLinearMargins(speedParams, stretchLayout);
        speedSeekbar.setLayoutParams(speedParams);

        CustomSeekbarPop.Options options = new CustomSeekbarPop.Options()
                .setRange(new CustomSeekbarPop.ValueRange(0.2f, 4.0f))
                .setProgress2(1.f)
                .setStepSize(0.1f)
                .setLabelFormatter(SpeedLabelFormatter.INSTANCE)
                .setListener(new SpeedProgressListener(this))
                .setChangeListener(new SpeedRangeListener(this));

        speedSeekbar.bind(options);
    }

    /**
     * Prefixes x to the one-decimal value, so 2.0 shows as x2.0.
     */
    static String formatSpeed(float value) {
        return "x" + EditorUtils.roundToOneDecimal(value);
    }

    final void onRangeChanged(float progress, float lastProgress, boolean fromUser) {
        // 1/speed rounded to two decimals: 0.3 gives 3.33. lastProgress and fromUser are ignored.
        float rate = roundInverse(100f / (progress * 100f));
        // The committed value skips the debounce and leaves the speed field unchanged.
        callback.applySpeed(progress, rate);
    }

    final void onSpeedChanged(float progress, boolean touchFinish) {
        if (callback == null) {
            return;
        }
        // Playback pauses on every change, even mid-drag, before the touch-finish check.
        callback.pause();
        if (!touchFinish) {
            return;
        }
        // Rounding to the 0.1 step keeps float noise from counting as a change, so releasing on
        // 1.0 after 1.0 emits nothing; speed is updated either way.
        float roundedProgress = EditorUtils.roundToOneDecimal(progress);
        if (roundedProgress != speed) {
            if (speedEmitter != null) {
                speedEmitter.onNext(roundedProgress);
            }
        }
        speed = roundedProgress;
    }

    private void setupSpeedSubscription() {
        // debounce passes on only a value followed by 50 ms without another, so quick successive
        // releases give one previewSpeed call, and both schedulers keep subscription and delivery
        // on the main thread.
        speedSubscription = Observable.create(new SpeedSourceSubscriber(this))
                .debounce(50L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SpeedConsumer(this));
    }

    final void bindEmitter(ObservableEmitter<Float> emitter) throws Exception {
        speedEmitter = emitter;
    }

    final void onSpeedEmitted(Float value) throws Exception {
        if (callback == null) {
            return;
        }
        // Same reciprocal as applySpeed: 2.0 gives rate 0.5 and 0.2 gives 5.0.
        float rate = roundInverse(100f / (value * 100f));
        callback.previewSpeed(value, rate);
    }

    // Rounds the inverse of the speed
    private float roundInverse(float value) {
        return EditorUtils.roundToTwoDecimals(value);
    }

    /**
     * Does nothing before initViews has found the seekbar; updating speed too means releasing on
     * this same value emits no preview.
     */
    public void setProgress(float speed) {
        if (speedSeekbar != null) {
            speedSeekbar.setProgress(EditorUtils.roundToOneDecimal(speed));
            this.speed = EditorUtils.roundToOneDecimal(speed);
        }
    }

    public void release() {
        // The isDisposed check makes a second call do nothing.
        if (speedSubscription != null && !speedSubscription.isDisposed()) {
            speedSubscription.dispose();
        }
    }

    // Swallows touches so they don't reach the views underneath
    static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }
}
