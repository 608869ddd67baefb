package com.dordeno.vivacut.editor.widget.toast;

import android.content.Context;
import android.widget.Toast;

import com.dordeno.vivacut.editor.R;

/**
 * The "press back again to exit" toast: one at a time, hidden once the second press exits.
 */
public final class ExitToast {
    private static Toast toast;

    private ExitToast() {
    }

    public static void show(Context context) {
        hide();
        toast = Toast.makeText(context, R.string.ve_editor_exit_press_again, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void hide() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
