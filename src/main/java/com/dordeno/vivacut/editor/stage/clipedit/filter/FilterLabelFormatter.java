/*
 * Shared slider label formatter that delegates to FilterStage.formatValue, so labels follow the
 * default locale's number format.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import com.google.android.material.slider.LabelFormatter;

class FilterLabelFormatter implements LabelFormatter {
    public static final FilterLabelFormatter FORMATTER = new FilterLabelFormatter();

    @Override
    public String getFormattedValue(float value) {
        return FilterStage.formatValue(value);
    }
}
