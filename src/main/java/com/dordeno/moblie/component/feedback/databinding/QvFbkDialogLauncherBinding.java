/*
 * Binds the launcher dialog's root to a cancel area and a customer-help area, both looked up by
 * id. They are typed as plain View, so any view class in the layout fits.
 */
package com.dordeno.moblie.component.feedback.databinding;

import android.view.View;

import com.dordeno.moblie.component.feedback.R;

/** View binding of layout qv_fbk_dialog_launcher. */
public final class QvFbkDialogLauncherBinding {
    private final View rootView;
    public final View cancelView;
    public final View customerHelpView;

    private QvFbkDialogLauncherBinding(View rootView, View cancelView, View customerHelpView) {
        this.rootView = rootView;
        this.cancelView = cancelView;
        this.customerHelpView = customerHelpView;
    }

    public View getRoot() {
        return rootView;
    }

    public static QvFbkDialogLauncherBinding bind(View rootView) {
        return new QvFbkDialogLauncherBinding(rootView, rootView.findViewById(R.id.cancel_view),
                rootView.findViewById(R.id.customer_help_view));
    }
}
