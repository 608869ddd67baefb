package com.dordeno.vivacut.ui.dialog;

import android.app.Dialog;

/**
 * In ConfirmDialog these returns are the only way a button click closes the dialog.
 */
public interface DialogActionListener {
    /**
     * @return true 关闭弹窗, false不关闭弹窗
     */
    boolean onConfirm(Dialog dialog);

    /**
     * @return true 关闭弹窗, false不关闭弹窗
     */
    boolean onCancel(Dialog dialog);

}
