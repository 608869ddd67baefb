/*
 * PopupWindow dismiss listener that calls hideGrayView on the fragment given at construction each
 * time the popup closes.
 */
package com.dordeno.vivacut.editor.draft;

import android.widget.PopupWindow;

class DraftDismissListener implements PopupWindow.OnDismissListener {

    private final DraftFragment fragment;

    public DraftDismissListener(DraftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        this.fragment.hideGrayView();
    }

}
