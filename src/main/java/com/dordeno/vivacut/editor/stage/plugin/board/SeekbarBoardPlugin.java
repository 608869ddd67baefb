/*
 * Board that edits one attribute with a CustomSeekbarPop and a text label. updateAttribute binds
 * the seekbar to the attribute's progress range, taken relative to an adjust position, and wires
 * three callbacks: preview sends change type 0, the change listener type 1 and the preview
 * listener's onChanged type 2. dispatchValue drops changes not made by the user, turns progress
 * back into a value and applies types 0 and 1 at once, with type 0 saving lastValue; type 2 goes
 * through a lazily built stream debounced by 100 ms onto the main thread. release disposes that
 * stream.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

import android.content.Context;
import android.widget.TextView;

import io.reactivex.Observable;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.StageHost;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.editor.stage.plugin.util.AttributeUnitUtils;
import com.dordeno.vivacut.editor.stage.plugin.util.AttributeValueUtils;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;

public class SeekbarBoardPlugin extends BoardStageView<BoardPlugin> {
    private CustomSeekbarPop seekbar;
    /**
     * Null until the first type-2 value; emitValue builds the stream and sets it then.
     */
    private io.reactivex.Emitter<Integer> emitter;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private int lastValue;
    private TextView valueText;

    public SeekbarBoardPlugin(Context context, BoardPlugin callback, StageHost host) {
        super(context, callback, host);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_plugin_board_seekbar;
    }

    @Override
    public void initViews() {
        super.initViews();
        seekbar = findViewById(R.id.volume_seek_view);
        valueText = findViewById(R.id.value);
    }

    @Override
    public void onAttributeLoaded(XPAttribute attribute) {
        super.onAttributeLoaded(attribute);
        int adjustPos = AttributeValueUtils.getAdjustProgress(attribute.precision, attribute.getAdjustPos());
        // The raw progress is truncated to int before adjustPos is subtracted, giving the seekbar
        // position relative to the adjust offset.
        int curProgress = (int) AttributeValueUtils.valueToProgress(attribute.curValue, attribute.precision, attribute.step) - adjustPos;

        seekbar.setProgress(curProgress);
    }

    @Override
    public void updateAttribute(XPAttribute attribute) {
        super.updateAttribute(attribute);
        int adjustPos = AttributeValueUtils.getAdjustProgress(attribute.precision, attribute.getAdjustPos());
        int maxPos = (int) AttributeValueUtils.valueToProgress(attribute.maxValue, attribute.precision, attribute.step) - adjustPos;
        int minPos = (int) AttributeValueUtils.valueToProgress(attribute.minValue, attribute.precision, attribute.step) - adjustPos;
        int curProgress = (int) AttributeValueUtils.valueToProgress(attribute.curValue, attribute.precision, attribute.step) - adjustPos;
        String unitStr = AttributeUnitUtils.getUnitText(attribute.unit);
        // The seekbar's own value display is off and valueText shows the value instead; the range
        // is the relative progress minPos..maxPos, starting at curProgress.
        CustomSeekbarPop.Options options = new CustomSeekbarPop.Options()
                .setShowValue(false)
                .setProgress2(curProgress)
                .setRange(new CustomSeekbarPop.ValueRange(minPos, maxPos))
                .setListener(new CustomSeekbarPop.PreviewListener() {
                    @Override
                    public void onChanged(float progress, boolean fromUser) {
                        // The label shows relative progress with its unit, while adjustPos is
                        // added back before the value is dispatched.
                        valueText.setText((int) progress + unitStr);
                        dispatchValue((int) (adjustPos + progress), 2, attribute.precision, attribute.step, fromUser);
                    }

                    @Override
                    public void onPreview(float current) {
                        valueText.setText((int) current + unitStr);
                        // Previews are always treated as user input and use type 0, so the value
                        // at this point becomes lastValue.
                        dispatchValue((int) (adjustPos + current), 0, attribute.precision, attribute.step, true);
                    }
                })
                .setChangeListener((progress, oldProgress, fromUser) ->
                        onProgressMoved(unitStr, adjustPos, attribute, progress, oldProgress, fromUser))
                .setLabelFormatter(pos -> formatValue(unitStr, pos));
        seekbar.bind(options);
        valueText.setText(curProgress + unitStr);
    }

    /**
     * Called by the change listener: it updates the label and dispatches type 1 using the unit,
     * offset and attribute captured by the updateAttribute call that bound the seekbar.
     */
    final void onProgressMoved(String unitStr, int adjustPos, XPAttribute attribute, float progress, float oldProgress, boolean fromUser) {
        valueText.setText((int) progress + unitStr);
        dispatchValue((int) (progress + adjustPos), 1, attribute.precision, attribute.step, fromUser);
    }

    final void setEmitter(io.reactivex.ObservableEmitter<Integer> emitter) throws Exception {
        this.emitter = emitter;
    }

    /**
     * Uses the default-locale NumberFormat, so separators follow the device; e.g. 1500.5 with unit
     * "%" shows as "1,500.5%" in an English locale.
     */
    static String formatValue(String unitStr, float pos) {
        return NumberFormat.getInstance().format(pos) + unitStr;
    }

    private void emitValue(int newValue) {
        // The stream is built on first use; subscribing runs setEmitter synchronously, so emitter
        // is set before onNext below.
        if (emitter == null) {
            io.reactivex.disposables.Disposable disposable = Observable.create((io.reactivex.ObservableOnSubscribe<Integer>) this::setEmitter)
                    .debounce(100, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.schedulers.Schedulers.from(new android.os.Handler(android.os.Looper.getMainLooper())::post))
                    .subscribe(this::onDebouncedValue);
            disposables.add(disposable);
        }
        emitter.onNext(newValue);
    }

    final void onDebouncedValue(Integer newValue) throws Exception {
        onPositionChanged(newValue, lastValue, 2);
    }

    private void dispatchValue(int progress, int type, int precision, int step, boolean fromUser) {
        // Changes not made by the user are dropped, so bind-time or programmatic progress never
        // reaches onPositionChanged.
        if (!fromUser) return;
        int realProgress = AttributeValueUtils.progressToValue(progress, precision, step);
        if (type == 2) {
            // debounced before being applied
            emitValue(realProgress);
        } else {
            if (type == 0) {
                // Type 0 saves the start value, which later type 1 and debounced type 2 calls pass
                // as their second argument.
                lastValue = realProgress;
            }
            onPositionChanged(realProgress, lastValue, type);
        }
    }


    @Override
    public void release() {
        super.release();
        // disposables is set by its initializer; disposing cancels any value still waiting in the
        // debounce.
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
