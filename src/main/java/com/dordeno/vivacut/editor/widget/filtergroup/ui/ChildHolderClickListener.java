/*
 * Forwards a click on a view to the holder given at construction by calling its onChildClick with
 * the clicked view.
 */
package com.dordeno.vivacut.editor.widget.filtergroup.ui;

import android.view.View;

class ChildHolderClickListener implements View.OnClickListener {

    private final ExpandableChildHolder holder;

    public ChildHolderClickListener(final ExpandableChildHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        holder.onChildClick(view);
    }

}
