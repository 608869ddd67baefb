/*
 * Infers whether the soft keyboard is shown on each global layout by comparing the window's
 * visible frame with the target view's height. While the keyboard looks shown, the view is
 * scrolled up by the covered amount. keyboardShown makes sure a hidden state is reported only
 * after a shown one.
 */
package com.dordeno.vivacut.iap.survey;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private View targetView;
    private boolean keyboardShown = false;
    private KeyboardCallback callback;

    public KeyboardVisibilityListener(View root, KeyboardCallback callback) {
        this.targetView = root;
        this.callback = callback;
    }

    public interface KeyboardCallback {
        void onKeyboardVisibilityChanged(boolean keyboardVisible);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        targetView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom - r.top;
        int totalHeight = targetView.getHeight();
        int hiddenHeight = totalHeight - visibleHeight;
        // Example: a height of 2000 and a visible height of 1400 give 0.7, which is under 0.8, so
        // the view scrolls up by 600. A zero height yields Infinity or NaN, and neither counts as
        // shown.
        double k = (double) visibleHeight / (double) totalHeight;
        if (k < 0.8) {
            targetView.scrollTo(0, hiddenHeight);
            keyboardShown = true;
            // This branch runs on every layout pass while the ratio stays low, so the callback can
            // receive true repeatedly.
            if (callback != null) {
                callback.onKeyboardVisibilityChanged(true);
            }
        } else if (keyboardShown) {
            keyboardShown = false;
            targetView.scrollTo(0, 0);
            if (callback != null) {
                callback.onKeyboardVisibilityChanged(false);
            }
        }
    }
}
