package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base;

import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;

/**
 * The stage behind a QR code board: applies a code picked on the board. The picture of a code that
 * the user picks from the board's gallery comes back to the stage's onMediaAction.
 */
public interface QRcodeBoardCallback {

    /**
     * @param appliedId the id of the code that was applied before (0 for none), so that undo can
     *                  mark it again
     */
    void addQRcodeModel(QRcodeInfo info, long appliedId);

}
