/*
 * Runnable that, when run, passes the view captured at construction to
 * DraftFragment.focusRenameInput.
 */
package com.dordeno.vivacut.editor.draft;

import android.view.View;

class DraftViewRunnable implements Runnable {

    private final View view;

    public DraftViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        DraftFragment.focusRenameInput(this.view);
    }

}
