package com.dordeno.vivacut.ui.rcvwraper.layoutmanager;

/**
 * Told when the layout manager has finished a layout pass.
 */
public interface LayoutListener {
    void onLayoutCompleted();
}
