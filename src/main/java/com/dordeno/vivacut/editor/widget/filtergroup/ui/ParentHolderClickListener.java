/*
 * Forwards a click on a view to the holder given at construction by calling its onParentClick with
 * the clicked view.
 */
package com.dordeno.vivacut.editor.widget.filtergroup.ui;

import android.view.View;

class ParentHolderClickListener implements View.OnClickListener {

    private final ExpandableParentHolder holder;

    public ParentHolderClickListener(final ExpandableParentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        holder.onParentClick(view);
    }

}
