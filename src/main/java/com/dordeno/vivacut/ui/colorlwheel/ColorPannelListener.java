/*
 * Callbacks for a color panel being shown or hidden, and for changes to the color index and alpha.
 */
package com.dordeno.vivacut.ui.colorlwheel;

public interface ColorPannelListener {

    void onPannelShown(ColorManagerPannel pannel);

    void onValueChanged(int colorIndex, int alpha);

    void onPannelHidden(ColorManagerPannel pannel);
}
