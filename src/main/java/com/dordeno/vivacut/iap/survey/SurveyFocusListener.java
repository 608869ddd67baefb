/*
 * Stateless focus listener; its shared INSTANCE forwards each change to
 * SurveyDialog.onFocusChanged, which shows the keyboard on gain and hides it on loss.
 */
package com.dordeno.vivacut.iap.survey;

import android.view.View;

class SurveyFocusListener implements View.OnFocusChangeListener {

    public static final SurveyFocusListener INSTANCE = new SurveyFocusListener();

    public SurveyFocusListener() {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        SurveyDialog.onFocusChanged(view, hasFocus);
    }
}
