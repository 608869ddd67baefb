package com.dordeno.vivacut.editor.projecttemplate.center;

import com.dordeno.vivacut.ui.rcvwraper.layoutmanager.LayoutListener;
import com.dordeno.vivacut.ui.rcvwraper.layoutmanager.ScrollCallback;

/**
 * Forwards layout-manager scroll events to the list page listener, and stands for that listener
 * when it is removed from the layout manager.
 */
class ScrollCallbackAdapter implements ScrollCallback {
    private final LayoutListener listener;

    public ScrollCallbackAdapter(LayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScroll() {
        listener.onLayoutCompleted();
    }

    @Override
    public boolean equals(Object other) {
        return other == this || other == listener;
    }

    @Override
    public int hashCode() {
        return listener.hashCode();
    }
}
