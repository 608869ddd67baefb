/*
 * Routes a click on the view it is attached to into the dialog's onRootClick, which dismisses the
 * dialog.
 */
package com.dordeno.vivacut.sns.share;

import android.view.View;

class DialogRootClickListener implements View.OnClickListener {

    private final BottomShareDialog dialog;

    public DialogRootClickListener(BottomShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onRootClick(v);
    }
}
