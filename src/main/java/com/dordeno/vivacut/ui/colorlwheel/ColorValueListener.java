/*
 * Callbacks that report a new min/max range and a new progress value.
 */
package com.dordeno.vivacut.ui.colorlwheel;

public interface ColorValueListener {

    void onRangeChanged(int min, int max);

    void onProgressChanged(int progress);
}
