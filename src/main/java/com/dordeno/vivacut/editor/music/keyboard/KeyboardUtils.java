/*
 * Static helpers to show or hide the soft keyboard, plus a shared keyword that the local music
 * list uses to remember its current search filter.
 */
package com.dordeno.vivacut.editor.music.keyboard;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * Written by the local music filter and reset to empty whenever the full list is shown again
     * or its view is destroyed.
     */
    public static String currentKeyword = "";

    public static void showSoftInput(EditText et) {
        if (et == null || et.getContext() == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.showSoftInput(et, 0);
    }


    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        // The decor view's window token identifies the activity's window; a null activity or a
        // missing input service is silently ignored.
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
