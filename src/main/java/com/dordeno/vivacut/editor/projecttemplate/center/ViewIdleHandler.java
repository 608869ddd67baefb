/*
 * Runs when the main thread's message queue goes idle and asks the list page to make the list view
 * visible through its layout manager.
 */
package com.dordeno.vivacut.editor.projecttemplate.center;

import android.os.MessageQueue;
import android.view.View;

import com.dordeno.vivacut.ui.rcvwraper.layoutmanager.BottomStaggeredGridLayoutManager;

class ViewIdleHandler implements MessageQueue.IdleHandler {
    private final BottomStaggeredGridLayoutManager layoutManager;
    private final View listView;
    private final ProjectTemplateListPage page;

    public ViewIdleHandler(ProjectTemplateListPage page, BottomStaggeredGridLayoutManager layoutManager, View listView) {
        this.page = page;
        this.layoutManager = layoutManager;
        this.listView = listView;
    }

    @Override
    public boolean queueIdle() {
        // The page's answer keeps this handler registered when true and removes it when false.
        return page.ensureVisible(layoutManager, listView);
    }
}
