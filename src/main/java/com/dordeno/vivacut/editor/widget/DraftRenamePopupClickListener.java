/*
 * A plain View click listener that passes the tapped view to DraftRenamePopup.onContentClick,
 * which dismisses the popup and fires its callback.
 */
package com.dordeno.vivacut.editor.widget;

import android.view.View;

class DraftRenamePopupClickListener implements View.OnClickListener {

    private final DraftRenamePopup popup;

    public DraftRenamePopupClickListener(DraftRenamePopup popup){
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.onContentClick(v);
    }
}
