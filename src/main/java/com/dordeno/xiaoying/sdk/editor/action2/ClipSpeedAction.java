/*
 * Retimes an effect: write sets its timeline range to the new duration while keeping its start,
 * then sets its time scale. The undo swaps the old and new durations.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.model.VeRange;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;

/**
 * Changes how long the effect plays its source: the timeline length becomes the new duration and
 * the time scale follows, as source length over duration.
 */
public class ClipSpeedAction extends EffectValueAction<Integer> {

    public ClipSpeedAction(EditContext context, int index, EffectDataModel model, int oldDuration, int newDuration) {
        super(context, index, model, oldDuration, newDuration);
    }

    @Override
    protected int write(QEffect effect, Integer duration) {
        // Refuses a zero or negative duration with 1, which callers see like any non-zero
        // setProperty result.
        if (duration <= 0) {
            return 1;
        }
        VeRange range = getSpeedDestRange(duration);
        int ret = effect.setProperty(EffectEditor.PROP_DEST_RANGE, new QRange(range.getmPosition(), range.getmTimeLength()));
        VeRange src = model.getSrcRange();
        // E.g. a source length of 4000 ms over a duration of 2000 ms gives scale 2.0; with no
        // source range the scale is 1.
        float scale = src == null ? 1f : src.getmTimeLength() / (float) duration;
        // When setting the range fails, its code is returned and the scale is left unset.
        return ret != 0 ? ret : effect.setProperty(EffectEditor.PROP_TIME_SCALE, scale);
    }

    @Override
    protected CommandEvent reverse() {
        return new ClipSpeedAction(getEditContext(), index, model, newValue, oldValue);
    }

    private VeRange getSpeedDestRange(int duration) {
        // The start stays where the model places the effect, or 0 when it has no range.
        int start = model.destRange == null ? 0 : model.destRange.getmPosition();
        return new VeRange(start, duration);
    }

    /**
     * Where the effect stands after this edit.
     */
    public VeRange getSpeedDestRange() {
        return getSpeedDestRange(newValue);
    }

    @Override
    public int getActionType() {
        return 7;
    }
}
