/*
 * Stage view contract that adds access to the QR board, which may be null; the controller
 * null-checks it before refreshing an item.
 */
package com.dordeno.vivacut.editor.stage.clipedit.qrcode;

import com.dordeno.vivacut.editor.stage.clipedit.base.ClipEditView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.MyQRcodeBoardView;

public interface ClipAdjustQrCodeView extends ClipEditView {

    MyQRcodeBoardView getBoardView();
}
