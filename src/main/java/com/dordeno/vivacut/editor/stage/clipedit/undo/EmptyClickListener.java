package com.dordeno.vivacut.editor.stage.clipedit.undo;

import android.view.View;

// Click listener that does nothing; set so clicks on the view are consumed
final class EmptyClickListener implements View.OnClickListener {
    /**
     * Shared single instance; the listener holds no state.
     */
    public static final EmptyClickListener INSTANCE= new EmptyClickListener();

    EmptyClickListener() {}

    public final void onClick(View view) {
    }
}
