/*
 * Click callback for the header row that forwards to HeaderViewHolder.onHeaderClick; the cast
 * assumes ViewClickHelper passes the clicked View as the content object.
 */
package com.dordeno.vivacut.editor.draft.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;

class HeaderClickListener implements ViewClickHelper.ClickCallback {

    private final DraftAdapter.HeaderViewHolder headerViewHolder;

    public HeaderClickListener(DraftAdapter.HeaderViewHolder headerViewHolder) {
        this.headerViewHolder = headerViewHolder;
    }

    @Override
    public void onClick(Object content) {
        headerViewHolder.onHeaderClick((View) content);
    }

}
