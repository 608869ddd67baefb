/*
 * Plays a clock-tick haptic on the view only when the caller reports it is at an edge; otherwise
 * it does nothing.
 */
package com.dordeno.vivacut.editor.util;

import android.view.HapticFeedbackConstants;
import android.view.View;

public final class ViewHapticUtils {

    public static final void performEdgeHaptic(View $this$performHapticOnEdge, boolean isAtEdge) {
        if (isAtEdge) {
            $this$performHapticOnEdge.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        }

    }

}
