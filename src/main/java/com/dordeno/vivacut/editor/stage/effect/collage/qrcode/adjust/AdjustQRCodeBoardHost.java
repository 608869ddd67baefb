/*
 * Gives the adjust controller a way to reach the QR code board view through its effect stage host.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.MyQRcodeBoardView;

public interface AdjustQRCodeBoardHost extends EffectStageHost {
    
    MyQRcodeBoardView getBoardView();
}
