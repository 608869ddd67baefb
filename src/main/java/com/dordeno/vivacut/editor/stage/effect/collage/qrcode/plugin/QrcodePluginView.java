/*
 * Declares the view contract for the QR code plugin presenter, adding a prompt that asks how key
 * frames fit.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.ChooseAnimatorSetWayDialog;

public interface QrcodePluginView extends EffectStageHost {

    void chooseAnimatorSetWay(ChooseAnimatorSetWayDialog.WaySelectListener waySelectListener);
}
