/*
 * Button callback that dismisses the dialog it is clicked in; its one INSTANCE serves as the
 * negative handler of the stage view's share-limit dialog.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.collage;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ShareLimitConfirmListener implements MaterialDialog.SingleButtonCallback {
    public static final ShareLimitConfirmListener INSTANCE = new ShareLimitConfirmListener();

    ShareLimitConfirmListener() {
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }
}
