/*
 * Combines a CustomSlider with a title and a value label, all configured through bind(Options).
 * Every slider value change passes through onValueChanged, which refreshes the label and forwards
 * the value to PreviewListener.onChanged. A touch start records the current value and calls
 * onPreview. A touch stop refreshes the label and sends FinishListener the final value, the value
 * at touch start, and whether the latest change came from the user. A programmatic change resets
 * that start value to -1.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.Slider;
import com.dordeno.vivacut.editor.R;

import java.text.NumberFormat;

public class CustomSeekbarPop extends RelativeLayout {
    private CustomSlider slider;
    private TextView valueText;
    private final Context mContext;
    private TextView titleView;
    private FinishListener changeListener;
    private PreviewListener listener;
    /**
     * Value when the last touch began, or -1 after a programmatic change.
     */
    private float lastValue;
    private LabelFormatter labelFormatter;
    /**
     * Taken from the most recent change callback and passed on to onFinished.
     */
    private boolean fromUser;
    private final Slider.OnChangeListener onChangeListener = this::onValueChanged;
    /**
     * Records the starting value on touch down and reports the completed change on touch up.
     */
    private final Slider.OnSliderTouchListener touchListener = new Slider.OnSliderTouchListener() {
        @Override
        public void onStartTrackingTouch(@NonNull Slider slider) {
            onStartTouch(slider);
        }

        @Override
        public void onStopTrackingTouch(@NonNull Slider slider) {
            onStopTouch(slider);
        }

        public void onStartTouch(Slider slider) {
            lastValue = slider.getValue();
            if (listener != null) {
                listener.onPreview(slider.getValue());
            }
        }

        public void onStopTouch(Slider slider) {
            updateProgress(slider.getValue());
            if (changeListener != null) {
                changeListener.onFinished(slider.getValue(), lastValue, fromUser);
            }
        }
    };

    public CustomSeekbarPop(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CustomSeekbarPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public CustomSeekbarPop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.editor_custom_seekbar_pop_layout, this, true);
        slider = findViewById(R.id.seekbar_pop_slider);
        slider.addOnChangeListener(onChangeListener);
        slider.addOnSliderTouchListener(touchListener);
        valueText = findViewById(R.id.seekbar_pop_tv_value);
        titleView = findViewById(R.id.seekbar_pop_tv_title);
    }

    /**
     * If the range is narrower than one step, e.g. 0..0.5 with step 1, all three views are hidden
     * and the method returns early, keeping the earlier listeners and formatter. A null range
     * leaves the slider bounds unchanged. setProgress runs last, so its clamp uses the new bounds
     * and its label uses the new formatter.
     */
    public void bind(final Options options) {
        if (options.range != null) {
            if (options.range.end - options.range.start < options.stepSize) {
                slider.setVisibility(GONE);
                titleView.setVisibility(GONE);
                valueText.setVisibility(GONE);
                return;
            }
            slider.setVisibility(VISIBLE);
            slider.setValueFrom(options.range.start);
            slider.setValueTo(options.range.end);
        }

        if (options.titleRes != 0) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(options.titleRes);
        } else {
            titleView.setVisibility(GONE);
        }

        if (options.showValue) {
            valueText.setVisibility(VISIBLE);
        } else {
            valueText.setVisibility(GONE);
        }
        changeListener = options.changeListener;
        labelFormatter = options.labelFormatter;
        listener = options.listener;
        slider.setStepSize(options.stepSize);
        slider.setLabelFormatter(options.labelFormatter);
        this.setProgress(options.progress);
    }

    public float getProgress() {
        return slider.getValue();
    }

    public void setProgress(float progress) {
        // Example: bounds 0..100 turn 150 into 100 and -5 into 0.
        progress = Math.min(Math.max(progress, slider.getValueFrom()), slider.getValueTo());
        slider.setValue(progress);
        updateProgress(progress);
    }

    private void updateProgress(float progress) {
        // Without a formatter the raw float is shown, e.g. 50 becomes "50.0".
        String valueStr = String.valueOf(progress);
        if (labelFormatter != null) {
            valueStr = labelFormatter.getFormattedValue(progress);
        }
        valueText.setText(valueStr);
    }

    /**
     * Called for programmatic setValue as well as for drags; fromUser false marks the start value
     * as -1.
     */
    final void onValueChanged(final Slider slider, final float value, final boolean fromUser) {
        updateProgress(value);
        this.fromUser = fromUser;
        if (!this.fromUser) {
            lastValue = -1;
        }
        if (listener != null) {
            listener.onChanged(value, fromUser);
        }
    }

    /**
     * Sets the bounds first so that setProgress clamps against them.
     */
    public void setRange(final int min, final int max, final int progress) {
        slider.setValueFrom(min);
        slider.setValueTo(max);
        setProgress(progress);
    }

    /**
     * Defaults are a 0..100 range, step 1, a visible value label and a locale-formatted label.
     */
    public static final class Options {
        int titleRes;
        float progress;
        float stepSize = 1;
        boolean showValue = true;
        ValueRange range = new ValueRange(0, 100);
        FinishListener changeListener;
        PreviewListener listener;
        LabelFormatter labelFormatter = Options::formatValue;

        /**
         * Uses the default locale's grouping and decimals, e.g. 1234.5 becomes "1,234.5" in a US
         * locale.
         */
        static String formatValue(final float value) {
            final NumberFormat numberFormat = NumberFormat.getInstance();
            return numberFormat.format(value);
        }

        public Options setTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Options setShowValue(boolean showValue) {
            this.showValue = showValue;
            return this;
        }

        public Options setProgress2(float progress) {
            this.progress = progress;
            return this;
        }

        public Options setStepSize(float stepSize) {
            this.stepSize = stepSize;
            return this;
        }

        public Options setRange(ValueRange range) {
            this.range = range;
            return this;
        }

        public Options setChangeListener(FinishListener changeListener) {
            this.changeListener = changeListener;
            return this;
        }

        public Options setListener(PreviewListener listener) {
            this.listener = listener;
            return this;
        }

        public Options setLabelFormatter(LabelFormatter labelFormatter) {
            this.labelFormatter = labelFormatter;
            return this;
        }
    }

    public static class ValueRange {
        float start;
        float end;

        public ValueRange(float start, float end) {
            this.start = start;
            this.end = end;
        }
    }

    public interface PreviewListener {
        void onPreview(float progress);

        void onChanged(float progress, boolean fromUser);
    }

    public interface FinishListener {
        void onFinished(float progress, float lastProgress, boolean fromUser);
    }
}
