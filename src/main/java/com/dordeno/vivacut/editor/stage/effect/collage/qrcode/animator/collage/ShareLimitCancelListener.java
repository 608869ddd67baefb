/*
 * Button callback that ignores its click, so a dialog with autoDismiss off stays open; its one
 * INSTANCE is the positive handler of the stage view's share-limit dialog.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.collage;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ShareLimitCancelListener implements MaterialDialog.SingleButtonCallback {
    public static final ShareLimitCancelListener INSTANCE = new ShareLimitCancelListener();

    ShareLimitCancelListener() {
    }

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        // No action needed
    }
}
