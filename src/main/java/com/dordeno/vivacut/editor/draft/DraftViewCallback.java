package com.dordeno.vivacut.editor.draft;

import android.view.View;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;

/**
 * Closes the draft list, as the back button of DraftFragment does.
 */
class DraftViewCallback implements ViewClickHelper.ClickCallback {

    private final DraftFragment fragment;

    public DraftViewCallback(DraftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(Object content) {
        this.fragment.notifyListenerDismiss();
    }

}
