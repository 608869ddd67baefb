/*
 * Board that edits one attribute with a rotating gear. updateAttribute converts the attribute's
 * min, max and current values to integer progress relative to an adjust position, bounds the gear
 * with them and installs a listener; gear movement turns the degree back into a value and sends it
 * through onPositionChanged. Non-2 states are applied at once, with state 0 saving the start value
 * in lastValue, while state-2 values pass through an Rx stream debounced by 100 ms and delivered
 * on the main thread. onAttributeLoaded moves the gear to the current value, and release disposes
 * the stream.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.StageHost;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view.GearView;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view.OnGearChangeListener;
import com.dordeno.vivacut.editor.stage.plugin.board.subItem.GearDescriptor;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.editor.stage.plugin.util.AttributeUnitUtils;
import com.dordeno.vivacut.editor.stage.plugin.util.AttributeValueUtils;

import java.util.concurrent.TimeUnit;

public class GearBoardPlugin extends BoardStageView<BoardPlugin> {
    GearView gearView;
    private int lastValue;
    private int unit;
    private GearDescriptor gearDescriptor;
    private io.reactivex.Emitter<Integer> emitter;
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public GearBoardPlugin(Context context, BoardPlugin callback, StageHost parentStageView) {
        super(context, callback, parentStageView);
        // Subscribing calls GearSubscribeAdapter.subscribe synchronously, which stores the
        // emitter, so emitter is set before the constructor returns; the disposables field is
        // already initialized here because field initializers run before this body.
        setupSubscription();
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_plugin_board_gear;
    }

    @Override
    public void initViews() {
        super.initViews();
        gearView = findViewById(R.id.gearView);
        gearDescriptor = findViewById(R.id.gearDescriptor);
    }

    private void setupSubscription() {
        io.reactivex.disposables.Disposable disposable = Observable.create(new GearSubscribeAdapter(this))
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                .subscribe(new GearValueConsumer(this));
        disposables.add(disposable);
    }

    final void setEmitter(io.reactivex.ObservableEmitter<Integer> emitter) throws Exception {
        this.emitter = emitter;
    }

    final void onDebouncedValue(Integer newValue) throws Exception {
        // The debounced value is reported as change type 2, paired with the lastValue saved by the
        // latest state-0 event.
        onPositionChanged(newValue, lastValue, 2);
    }

    @Override
    public void onAttributeLoaded(XPAttribute attribute) {
        super.onAttributeLoaded(attribute);
        int adjustPos = AttributeValueUtils.getAdjustProgress(attribute.precision, attribute.getAdjustPos());
        // The value is converted to progress units and the adjust offset subtracted before
        // truncating to int, so gear degrees are measured relative to adjustPos.
        int curProgress = (int) (AttributeValueUtils.valueToProgress(attribute.curValue, attribute.precision, attribute.step) - adjustPos);
        gearView.setDegree(curProgress);
        updateDescriptor(curProgress);
    }

    @Override
    public void updateAttribute(XPAttribute attribute) {
        super.updateAttribute(attribute);
        int adjustPos = AttributeValueUtils.getAdjustProgress(attribute.precision, attribute.getAdjustPos());
        // All three bounds use the same precision, step and offset, so the gear range and its
        // start stay on one scale.
        int maxPos = (int) (AttributeValueUtils.valueToProgress(attribute.maxValue, attribute.precision, attribute.step) - adjustPos);
        int minPos = (int) (AttributeValueUtils.valueToProgress(attribute.minValue, attribute.precision, attribute.step) - adjustPos);
        int curProgress = (int) (AttributeValueUtils.valueToProgress(attribute.curValue, attribute.precision, attribute.step) - adjustPos);
        unit = attribute.unit;
        gearView.setOnGearChangeListener(new OnGearChangeListener() {
            @Override
            public boolean checkBoundary(float degree) {
                // A degree outside [minPos, maxPos] is snapped to the nearer bound and true
                // reports the clamp; a degree inside the range returns false.
                if (degree > maxPos) {
                    gearView.setDegree(maxPos);
                    return true;
                }
                if (degree < minPos) {
                    gearView.setDegree(minPos);
                    return true;
                }

                return false;
            }

            @Override
            public void onGearChanged(int state, float value, float tempDegree) {
                // The degree is truncated toward zero, e.g. 12.7 becomes 12 and -3.4 becomes -3,
                // before the offset is added back and the sum converted to a value.
                int fScale = (int) tempDegree;
                updateDescriptor(fScale);

                int progress = AttributeValueUtils.progressToValue(fScale + adjustPos, attribute.precision, attribute.step);
                // State 2 is debounced through the emitter, which the constructor's subscription
                // has already set.
                if (state == 2) {
                    // debounced before being applied
                    emitter.onNext(progress);
                } else {
                    // State 0 saves the starting value, which every later onPositionChanged call,
                    // debounced or not, passes as its second argument until the next state 0.
                    if (state == 0) {
                        lastValue = progress;
                    }
                    onPositionChanged(progress, lastValue, state);
                }
            }

            @Override
            public boolean isReachLimit(float tempDegree, boolean isToLeft) {
                // Moving left counts as at the limit at or below minPos, moving right at or above
                // maxPos.
                return isToLeft ? tempDegree <= minPos : tempDegree >= maxPos;
            }
        });
        // The gear is positioned only after its listener and bounds are in place.
        gearView.initDegree(curProgress);
        gearView.invalidate();
        updateDescriptor(curProgress);
    }

    private void updateDescriptor(int progress) {
        String unitStr = AttributeUnitUtils.getUnitText(unit);
        String tips = null;
        // When the unit supports multiples and the progress holds at least one, the count is shown
        // as a tip such as "2x" and only the remainder as the number; otherwise tips stays null
        // and the full progress is shown.
        if (AttributeUnitUtils.supportsMultiple(unit)) {
            int scale = AttributeUnitUtils.getMultiple(progress, unit);
            if (scale > 0) {
                tips = scale + "x";
                progress = AttributeUnitUtils.getRemainder(progress, unit);
            }
        }
        gearDescriptor.setDescription(progress, unitStr, tips);
    }

    @Override
    public void release() {
        super.release();
        // The controller is released first; disposing then ends the debounce stream, so no pending
        // value reaches onPositionChanged afterwards.
        disposables.dispose();
    }
}
