package com.dordeno.vivacut.ui.rcvwraper.layoutmanager;

/**
 * A callback the layout manager runs; one that stands for a layout listener is removed with it.
 */
public interface ScrollCallback {
    void onScroll();
}
