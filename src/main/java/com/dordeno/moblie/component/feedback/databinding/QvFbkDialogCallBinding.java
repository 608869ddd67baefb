/*
 * Binds the call dialog's layout to its call and cancel buttons. The root view must be a
 * ConstraintLayout.
 */
package com.dordeno.moblie.component.feedback.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dordeno.moblie.component.feedback.R;

/** View binding of layout qv_fbk_dialog_call. */
public final class QvFbkDialogCallBinding {
    private final ConstraintLayout rootView;
    public final TextView btnCall;
    public final TextView btnCancel;

    private QvFbkDialogCallBinding(ConstraintLayout rootView, TextView btnCall, TextView btnCancel) {
        this.rootView = rootView;
        this.btnCall = btnCall;
        this.btnCancel = btnCancel;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static QvFbkDialogCallBinding bind(View rootView) {
        // The cast throws ClassCastException for any other root type, and this is what lets
        // getRoot return the narrower ConstraintLayout.
        return new QvFbkDialogCallBinding((ConstraintLayout) rootView, rootView.findViewById(R.id.btn_call),
                rootView.findViewById(R.id.btn_cancel));
    }
}
