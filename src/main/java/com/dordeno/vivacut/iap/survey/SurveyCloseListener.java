/*
 * Forwards a click on the close control to the dialog's onCloseClicked, which dismisses it.
 */
package com.dordeno.vivacut.iap.survey;

import android.view.View;

class SurveyCloseListener implements View.OnClickListener {

    private final SurveyDialog dialog;

    public SurveyCloseListener(SurveyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onCloseClicked(v);
    }
}
