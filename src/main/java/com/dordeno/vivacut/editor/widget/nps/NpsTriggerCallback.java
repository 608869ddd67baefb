/*
 * Acts as the listener NpsManager attaches to each dialog it shows, and carries the type the
 * dialog was built for. On submit it logs the choice, dismisses the dialog and reports the
 * selected value under the rating event for that type. On close it only logs the choice, because
 * NpsDialog has already dismissed itself.
 */
package com.dordeno.vivacut.editor.widget.nps;

import android.app.Dialog;

import kotlin.jvm.internal.Intrinsics;

public final class NpsTriggerCallback implements NpsDialog.NpsDialogListener {
    final int type;


    NpsTriggerCallback(int type) {
        this.type = type;
    }

    @Override
    public void onSubmit(NpsModel.NpsItem data, Dialog dialog) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
        NpsTracker.trackChoose("submit", NpsManager.Companion.getEventId(this.type));
        // Needed because NpsDialog's submit handler does not dismiss the dialog.
        dialog.dismiss();
        int dialogType = this.type;
        // Type 0 maps to the animator event, 1 to VFX and 2 to transition; any other type sends no
        // rating, though the choice was already logged above.
        if (dialogType == 0) {
            NpsTracker.trackRateAnimator(data.getValue());
        } else if (dialogType == 1) {
            NpsTracker.trackRateVfx(data.getValue());
        } else if (dialogType == 2) {
            NpsTracker.trackRateTransition(data.getValue());
        }

    }

    @Override
    public void cancel() {
        NpsTracker.trackChoose("close", NpsManager.Companion.getEventId(this.type));
    }
}
