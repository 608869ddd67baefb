/*
 * Controller bar that shows position and duration as formatted text plus a play/pause button, fed
 * by a ProgressSource attached in bind. Immediate positions from scheduleSeek redraw at once;
 * other positions go into one RxJava stream, built on first use, that keeps the last value per 50
 * ms and redraws on the main thread. subscribeSeek captures that stream's emitter, and release
 * disposes everything in disposables. bind must run before the setters, since it finds the child
 * views they use.
 */
package com.dordeno.vivacut.editor.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.dordeno.mobile.component.utils.TimeFormatUtils;
import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.player.controller.ControllerView;
import com.dordeno.vivacut.editor.player.controller.ProgressSource;
import com.dordeno.vivacut.router.iap.IapRouter;

import java.util.concurrent.TimeUnit;

public class NormalControllerViewView extends RelativeLayout implements ControllerView {
    /**
     * Null until bind runs; subclasses read it.
     */
    protected ProgressSource controller;
    TextView progressView;
    TextView durationView;
    ImageButton playButton;
    private boolean hoursFormat = false;
    protected io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private io.reactivex.disposables.Disposable seekDisposable;
    /**
     * Set by subscribeSeek once the stream's subscription has run on the main thread; null before
     * that.
     */
    private ObservableEmitter<Integer> seekEmitter;

    public NormalControllerViewView(Context context) {
        super(context);
    }

    public NormalControllerViewView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NormalControllerViewView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void bind(ProgressSource controller) {
        // Child views are found by id, so the layout must already be inflated, and durationView
        // must be found before updateDurationText uses it.
        playButton = findViewById(R.id.play_btn);
        durationView = findViewById(R.id.tv_duration);
        updateDurationText(controller.getDuration());
        progressView = findViewById(R.id.tv_progress);
        this.controller = controller;
    }

    @Override
    public void setHoursFormat(boolean hoursFormat, int position) {
        this.hoursFormat = hoursFormat;
        // Redraws the given position at once so the new format shows without waiting for the next
        // update.
        scheduleSeek(position, true);
    }

    @Override
    public void setDuration(int duration) {
        updateDurationText(duration);
    }

    @Override
    public void setPlaying(boolean playing) {
        int iconRes = playing ? R.drawable.editor_player_pause_icon : R.drawable.editor_player_play_icon;
        playButton.setImageResource(iconRes);
    }

    @Override
    public void setPlayClickListener(final OnClickListener onClickListener) {
        // Ignored if bind has not run yet or no listener is given.
        if (this.playButton != null && onClickListener != null) {
            ViewClickHelper.setOnClickListener(new ViewClickHelper.ClickCallback() {
                @Override
                public void onClicked(Object obj) {
                    onClick((View) obj);
                }

                public void onClick(View view) {
                    onClickListener.onClick(view);
                }
            }, new View[]{this.playButton});
        }
    }

    @Override
    public void release() {
        // seekDisposable stays set afterwards, so later non-immediate positions do not build a new
        // stream.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    private void updateDurationText(int duration) {
        durationView.setText(TimeFormatUtils.formatTime(duration));
        // Non-pro users see a duration above 300000 in color_ff203d: 300001 is flagged, 300000
        // keeps opacity_7_white, and pro users always get opacity_7_white.
        int color = (IapRouter.isProUser() || duration <= 300000) ? getResources().getColor(R.color.opacity_7_white) : getResources().getColor(R.color.color_ff203d);
        durationView.setTextColor(color);
    }

    @Override
    public void scheduleSeek(int progress, boolean immediate) {
        if (!immediate) {
            // Non-immediate updates go through one throttled stream, created on first use
            if (seekDisposable == null) {
                // throttleLast keeps only the newest value in each 50 ms window: positions 100,
                // 120 and 140 arriving within one window redraw just 140.
                seekDisposable = Observable.create(new ControllerSeekSubscriber(this, progress))
                        .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .throttleLast(50L, TimeUnit.MILLISECONDS)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new ControllerProgressConsumer(this));

                // Held in disposables so release also ends this stream.
                disposables.add(seekDisposable);
            }
            // subscribeOn posts the subscription to the main thread, so on the first call the
            // emitter may still be null; that first position reaches the stream through
            // ControllerSeekSubscriber instead.
            ObservableEmitter<Integer> emitter = seekEmitter;
            if (emitter != null) {
                emitter.onNext(progress);
            }
        } else {
            updateProgressText(progress);
            // a running position that the stream still holds would else replace this one
            if (seekEmitter != null) {
                seekEmitter.onNext(progress);
            }
        }
    }

    final void subscribeSeek(int progress, ObservableEmitter emitter) throws Exception {
        // Kept for later scheduleSeek calls, then used to emit the position captured when the
        // stream was built.
        seekEmitter = emitter;
        emitter.onNext(progress);
    }

    final void onSeekEvent(Integer progress) throws Exception {
        updateProgressText(progress);
    }

    protected void updateProgressText(int progress) {
        progressView.setText(formatTime(progress));
    }

    /**
     * The format is chosen when drawing, so values drawn after setHoursFormat use the new setting.
     */
    private String formatTime(int progress) {
        return this.hoursFormat ? TimeFormatUtils.formatTimeWithHours(progress) : TimeFormatUtils.formatTime(progress);
    }
}
