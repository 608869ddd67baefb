/*
 * Holds a list of animator QR code models behind a getter and setter; the setter keeps the
 * reference it is given, and the field is null until set.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator;

import com.dordeno.xiaoying.sdk.editor.qrcode.AnimatorQRcodeModel;

import java.util.List;

public class LocalAnimatorQRcodeModelList {
    private List<AnimatorQRcodeModel> animators;

    public List<AnimatorQRcodeModel> getAnimators() {
        return animators;
    }

    public void setAnimators(List<AnimatorQRcodeModel> animators) {
        this.animators = animators;
    }
}
