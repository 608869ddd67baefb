/*
 * Shows and hides the soft keyboard through the system InputMethodManager, and does nothing when
 * that service is unavailable.
 */
package com.dordeno.vivacut.editor.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * 显示软键盘
     *
     * @param view 当前页面任何view
     */
    public static void showKeyboard(View view) {
        Context context = view.getContext();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Focus is requested first because the input method shows for the view that holds
            // focus.
            view.requestFocus();
            inputManager.showSoftInput(view, 0);
        }
    }

    /**
     * 关闭软键盘
     *
     * @param view 当前页面任何view
     */
    public static void hideKeyboard(View view) {
        Context context = view.getContext();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Any view in the window works, since only its window token is used to find the window
            // to hide the keyboard from.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * 关闭 activity 的软键盘。
     *
     * @param activity activity
     */
    public static void hideKeyboardForActivity(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // The decor view's token covers the whole activity window, so no focused view is
            // needed.
            inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

}
