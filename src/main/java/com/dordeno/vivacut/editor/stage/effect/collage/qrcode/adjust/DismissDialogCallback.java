/*
 * Supplies one shared dialog button callback that closes its dialog; the share limit dialog uses
 * it because auto-dismiss is turned off there.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DismissDialogCallback implements MaterialDialog.SingleButtonCallback {
    public static final DismissDialogCallback INSTANCE = new DismissDialogCallback();
    
    private DismissDialogCallback() {
        super();
    }
    
    @java.lang.Override()
    public final void onClick(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }
}
