/*
 * Plays a clock-tick haptic on the view only when edge is true; false does nothing.
 */
package com.dordeno.vivacut.editor.util;

import android.view.HapticFeedbackConstants;
import android.view.View;

public final class HapticViewUtilsKt {
    public static final void performHapticOnEdge(final View view, final boolean edge) {
        if (edge) {
            view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        }
    }
}
