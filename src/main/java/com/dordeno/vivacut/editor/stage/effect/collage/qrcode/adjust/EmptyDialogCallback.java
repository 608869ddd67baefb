/*
 * Supplies one shared dialog button callback that does nothing. It serves as the positive handler
 * of the share limit dialog, where auto-dismiss is off.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class EmptyDialogCallback implements MaterialDialog.SingleButtonCallback {
    public static final EmptyDialogCallback INSTANCE = new EmptyDialogCallback();
    
    private EmptyDialogCallback() {
        super();
    }
    
    // Does nothing; the dialog stays open
    @java.lang.Override()
    public final void onClick(MaterialDialog dialog, DialogAction action) {
    }
}
