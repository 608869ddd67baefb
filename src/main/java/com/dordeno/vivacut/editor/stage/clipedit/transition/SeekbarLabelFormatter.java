/*
 * Formats slider labels through the panel's shared seconds formatter; one shared instance is used.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import com.google.android.material.slider.LabelFormatter;

class SeekbarLabelFormatter implements LabelFormatter {
    public static final SeekbarLabelFormatter FORMATTER = new SeekbarLabelFormatter();

    @Override
    public String getFormattedValue(float value) {
        return TransitionOperationPanel.formatSeconds(value);
    }
}
