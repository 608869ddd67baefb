/*
 * Relays a MaterialDialog list selection to the controller's onFreezeOptionSelected, passing the
 * dialog, item view, position and text unchanged.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class DialogItemClickListener implements MaterialDialog.ListCallback {

    private final ClipEditController owner;

    public DialogItemClickListener(ClipEditController owner) {
        this.owner = owner;
    }


    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        owner.onFreezeOptionSelected(dialog, itemView, position, text);
    }

}
