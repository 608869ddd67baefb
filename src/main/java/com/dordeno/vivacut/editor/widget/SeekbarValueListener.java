/*
 * Forwards each Material Slider value change, with its slider, value and fromUser flag, to
 * CustomSeekbarPop.onValueChanged.
 */
package com.dordeno.vivacut.editor.widget;

import com.google.android.material.slider.Slider;

class SeekbarValueListener implements Slider.OnChangeListener {

    private final CustomSeekbarPop pop;

    public SeekbarValueListener(CustomSeekbarPop pop){
        this.pop = pop;
    }

    @Override
    public void onValueChange(Slider slider, float value, boolean b) {
        pop.onValueChanged(slider,value,b);
    }
}
