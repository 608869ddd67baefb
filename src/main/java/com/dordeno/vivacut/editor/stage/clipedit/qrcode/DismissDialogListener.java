package com.dordeno.vivacut.editor.stage.clipedit.qrcode;

import com.afollestad.materialdialogs.f_2;

import d.e.b.l;

/**
 * Dialog action listener that closes its dialog; one shared instance serves every caller.
 */
final class DismissDialogListener implements f_2.j {
    public static final DismissDialogListener DISMISS_LISTENER = new DismissDialogListener();

    @Override
    public final void a(f_2 dialog, com.afollestad.materialdialogs.b_2 action) {
        l.j(dialog, "dialog");
        dialog.dismiss();
    }
}
