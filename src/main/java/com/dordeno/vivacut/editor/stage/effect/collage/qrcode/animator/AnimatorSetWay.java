/*
 * Three choices the user can pick in ChooseAnimatorSetWayDialog: ALL, BEGIN or END.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator;

/**
 * 动画设置方式
 */
public enum AnimatorSetWay {
    ALL,
    BEGIN,
    END
}
