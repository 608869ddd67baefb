/*
 * Detects the soft keyboard on each global layout pass by comparing the window's visible frame
 * height with the root view's height. While the keyboard counts as shown, it scrolls the root view
 * up by the covered height and reports true to the optional callback on every such pass. When the
 * keyboard goes away, it scrolls back to zero and reports false once.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.operation;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private boolean keyboardShown = false;
    private View rootView;
    private KeyboardCallback callback;

    public SoftKeyboardListener(View view, KeyboardCallback callback) {
        rootView = view;
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int visiableHeight = r.bottom - r.top;
        int realHeight = rootView.getHeight();
        int keyboardHeight = realHeight - visiableHeight;

        // Example: a root of 2000 px with 1200 px visible gives 0.6, which is below 0.8, so the
        // keyboard counts as shown and the view scrolls by 800.
        double showPercent = visiableHeight / (realHeight * 1.0);
        boolean isShow = showPercent < 0.8;

        if (isShow) {
            rootView.scrollTo(0, keyboardHeight);
            keyboardShown = true;
            if (null != callback) {
                callback.onKeyboardVisibilityChanged(true);
            }
        } else {
            if (keyboardShown) {
                keyboardShown = false;
                rootView.scrollTo(0, 0);
                if (null != callback) {
                    callback.onKeyboardVisibilityChanged(false);
                }
            }
        }
    }

    public interface KeyboardCallback {
        void onKeyboardVisibilityChanged(boolean shown);
    }

}
