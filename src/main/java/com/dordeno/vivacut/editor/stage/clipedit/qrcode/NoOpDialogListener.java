package com.dordeno.vivacut.editor.stage.clipedit.qrcode;

import com.afollestad.materialdialogs.f_2;

import d.e.b.l;

/**
 * Dialog action listener that does nothing, used by the share-limit notice.
 */
final class NoOpDialogListener implements f_2.j {
    public static final NoOpDialogListener NO_OP_LISTENER = new NoOpDialogListener();

    @Override
    public final void a(f_2 dialog, com.afollestad.materialdialogs.b_2 action) {
        l.j(dialog, "dialog");
    }
}
