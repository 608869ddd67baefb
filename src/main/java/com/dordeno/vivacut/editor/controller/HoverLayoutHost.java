package com.dordeno.vivacut.editor.controller;

import android.widget.RelativeLayout;

import com.dordeno.vivacut.editor.controller.base.EditorHost;

/**
 * Host interface for hover view layout.
 *
 * <p>This interface provides access to the layout of the hover view.
 */
public interface HoverLayoutHost extends EditorHost {
    /**
     * Layout the hover views are placed in.
     */
    /** The layout that holds the timeline board. */
    RelativeLayout getLayout2();

    default RelativeLayout getHoverLayout() {
        return getLayout2();
    }
}
