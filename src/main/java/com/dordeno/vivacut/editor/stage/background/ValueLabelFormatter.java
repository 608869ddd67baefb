/*
 * Material slider label formatter that reuses BackgroundStage.formatValue; BackgroundStage binds
 * the shared INSTANCE to its seekbar.
 */
package com.dordeno.vivacut.editor.stage.background;

import com.google.android.material.slider.LabelFormatter;

class ValueLabelFormatter implements LabelFormatter {
    public static final ValueLabelFormatter INSTANCE = new ValueLabelFormatter();

    public ValueLabelFormatter() {
    }

    @Override
    public String getFormattedValue(float value) {
        return BackgroundStage.formatValue(value);
    }
}
