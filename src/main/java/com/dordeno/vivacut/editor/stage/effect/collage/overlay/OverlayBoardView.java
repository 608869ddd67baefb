/*
 * Hosts a seek bar for an overlay's degree and reports its value to a ProgressCallback in three
 * ways, each tagged with the board's mode. Preview updates go straight through and also record the
 * value that later serves as the old progress. User drags are pushed into an RxJava emitter and
 * reach the callback only after 100 ms without a newer value. The seek bar's finish event arrives
 * through SeekListenerForwarder. The debounce subscription is created during construction and
 * lives until destroy is called.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.StageLayout;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

import java.util.concurrent.TimeUnit;

public class OverlayBoardView extends StageLayout {
    private ProgressCallback progressCallback;
    private int mode;
    /**
     * -1 means no right margin has been set; setRightMargin applies only values other than -1.
     */
    private int rightMargin = -1;
    /**
     * currentProgress starts at defaultValue and changes only on preview events; it is the old
     * progress for debounced reports and for getOldProgress.
     */
    private int minValue, maxValue, defaultValue, currentProgress;
    private boolean applyLayoutMargin;
    io.reactivex.disposables.Disposable disposable;
    /**
     * Set only when the debounce subscription runs; until then, user changes are not emitted.
     */
    ObservableEmitter<Integer> emitter;
    private CustomSeekbarPop seekbar;

    public OverlayBoardView(Context context, ProgressCallback callback, int mode, int minValue, int maxValue, int defaultValue) {
        this(context, callback, mode, minValue, maxValue, defaultValue, true);
    }

    /**
     * Uses a range of 0 to 100, starting at 100, with layout margins applied.
     */
    public OverlayBoardView(Context context, ProgressCallback callback, int mode) {
        this(context, callback, mode, 0, 100, 100, true);
    }

    public OverlayBoardView(Context context, ProgressCallback callback, int mode, boolean applyLayoutMargin) {
        this(context, callback, mode, 0, 100, 100, applyLayoutMargin);
    }

    public OverlayBoardView(Context context, ProgressCallback callback, int mode, int minValue, int maxValue, int defaultValue, boolean applyLayoutMargin) {
        super(context, null);
        this.progressCallback = callback;
        this.mode = mode;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
        this.currentProgress = defaultValue;
        this.applyLayoutMargin = applyLayoutMargin;
        init();
    }

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_collage_overlay_board_view;
    }

    private void init() {
        setupDebounce();
        // TouchBlocker consumes touches on the seek layout, so they are not passed on to the views
        // behind the board.
        findViewById(R.id.seek_layout).setOnTouchListener(TouchBlocker.touchBlocker);
        seekbar = findViewById(R.id.degree_seekbar);
        ViewGroup.LayoutParams params = seekbar.getLayoutParams();
        // The cast requires the seek bar's parent in the layout to be a LinearLayout; any other
        // parent throws ClassCastException.
        LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) params;
        if (applyLayoutMargin) {
            EditorUtils.applyLinearMargins(childParams, false);
        }
        seekbar.setLayoutParams(childParams);
        CustomSeekbarPop.Options options = new CustomSeekbarPop.Options()
                .setRange(new CustomSeekbarPop.ValueRange(minValue, maxValue))
                .setProgress2(defaultValue)
                .setShowValue(false)
                .setListener(new CustomSeekbarPop.PreviewListener() {
                    @Override
                    public void onChanged(float value, boolean fromUser) {
                        // A change is emitted only if it came from the user and the subscription
                        // has already supplied the emitter.
                        if (emitter != null && fromUser) {
                            emitter.onNext((int) value);
                        }
                    }

                    @Override
                    public void onPreview(float value) {
                        // A preview reports progress and old progress as the same value and makes
                        // that value the baseline for later debounced reports.
                        currentProgress = (int) value;
                        progressCallback.notifyProgress(currentProgress, currentProgress, 0, mode);
                    }
                })
                .setChangeListener(new SeekListenerForwarder(this));
        seekbar.bind(options);
    }

    /**
     * Receives the seek bar's finish event. Non-user finishes and a missing callback are dropped,
     * and the old progress comes from the seek bar rather than from currentProgress.
     */
    final void onSeekChanged(float progress, float lastProgress, boolean fromUser) {
        if (progressCallback != null) {
            if (fromUser) {
                progressCallback.notifyProgress((int) progress, (int) lastProgress, 2, mode);
            }
        }
    }

    private void setupDebounce() {
        disposable = Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        OverlayBoardView.this.emitter = emitter;
                    }
                })
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Integer>() {
                    @Override
                    public void accept(Integer progress) throws Exception {
                        if (progressCallback != null) {
                            progressCallback.notifyProgress(progress, currentProgress, 1, mode);
                        }
                    }
                });
    }

    static boolean consumeTouch(View view, MotionEvent motionEvent) {
        // swallow every touch on the seek layout
        return true;
    }

    /**
     * Reads the seek bar's live value truncated to int; it can differ from getOldProgress until a
     * preview event updates currentProgress.
     */
    public int getProgress() {
        return (int) seekbar.getProgress();
    }

    public int getOldProgress() {
        return currentProgress;
    }

    public void setProgress(int progress) {
        if (seekbar != null) {
            seekbar.setProgress(progress);
        }
    }

    /**
     * Both rightMargin and marginEnd are set, so the margin holds in either layout direction.
     * Passing -1 stores the sentinel and leaves the current margins, and reassigning the params
     * requests a new layout.
     */
    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
        ViewGroup.LayoutParams params = seekbar.getLayoutParams();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
        if (this.rightMargin != -1) {
            lp.rightMargin = this.rightMargin;
            lp.setMarginEnd(this.rightMargin);
        }
        seekbar.setLayoutParams(lp);
    }

    /**
     * Disposing stops debounced reports; clearing the field makes later calls do nothing.
     */
    public void destroy() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Changes only the seek bar; minValue, maxValue and defaultValue keep their constructor
     * values.
     */
    public void setSeekRange(int min, int max, int current) {
        seekbar.setRange(min, max, current);
    }
}
