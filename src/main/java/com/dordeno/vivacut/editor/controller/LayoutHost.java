package com.dordeno.vivacut.editor.controller;

import android.widget.RelativeLayout;

import com.dordeno.vivacut.editor.controller.base.EditorHost;

/**
 * Layout host interface for editor controller.
 *
 * <p>This interface provides access to the layout view.
 */
public interface LayoutHost extends EditorHost {
    /**
     * Get the layout view.
     *
     * @return the layout view
     */
    RelativeLayout getLayout();
}
