package com.dordeno.vivacut.editor.projecttemplate.center;

import com.dordeno.vivacut.ui.rcvwraper.layoutmanager.ScrollCallback;

/**
 * Forwards layout-manager scroll events to the list page listener.
 */
class ScrollCallbackAdapter implements ScrollCallback {
    private final ProjectTemplateListPage$3 listener;

    public ScrollCallbackAdapter(ProjectTemplateListPage$3 listener) {
        this.listener = listener;
    }

    @Override
    public void onScroll() {
        listener.handleScroll();
    }
}
