/*
 * A Material Slider label formatter that delegates to CustomSeekbarPop.Options.formatValue. It
 * holds no state, so the shared DEFAULT instance can be reused.
 */
package com.dordeno.vivacut.editor.widget;

import com.google.android.material.slider.LabelFormatter;

class ValueLabelFormatter implements LabelFormatter {

    public static final ValueLabelFormatter DEFAULT = new ValueLabelFormatter();

    @Override
    public String getFormattedValue(float value) {
        return CustomSeekbarPop.Options.formatValue(value);
    }
}
