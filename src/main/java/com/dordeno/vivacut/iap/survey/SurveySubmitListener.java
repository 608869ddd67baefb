/*
 * Bridges ClickUtils click callbacks to SurveyDialog.onSubmitClicked, casting the clicked object
 * to a View.
 */
package com.dordeno.vivacut.iap.survey;

import android.view.View;

import com.dordeno.mobile.component.utils.view.ClickUtils;

class SurveySubmitListener implements ClickUtils.ClickCallback {

    private final SurveyDialog dialog;

    public SurveySubmitListener(SurveyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onViewClick(Object o) {
        dialog.onSubmitClicked((View) o);
    }
}
