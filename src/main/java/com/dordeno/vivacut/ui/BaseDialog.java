package com.dordeno.vivacut.ui;

import android.app.Dialog;
import android.content.Context;

/** A dialog in the app's dialog style (no title, transparent window). */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, R.style.base_dialog);
    }
}
