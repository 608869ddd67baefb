package com.dordeno.vivacut.editor.draft;

import android.view.View;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;

/**
 * Casts the clicked object to View and forwards it to DraftFragment.onCloseClick.
 */
class DraftViewCallback implements ViewClickHelper.ClickCallback {

    private final DraftFragment fragment;

    public DraftViewCallback(DraftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(Object content) {
        this.fragment.onCloseClick((View) content);
    }

}
