/*
 * Single shared formatter that builds the seekbar's popup label by passing the float value to
 * SpeedStage.formatSpeed.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed;

import com.google.android.material.slider.LabelFormatter;

class SpeedLabelFormatter implements LabelFormatter {
    public static final SpeedLabelFormatter INSTANCE = new SpeedLabelFormatter();

    @Override
    public String getFormattedValue(float value) {
        return SpeedStage.formatSpeed(value);
    }
}
