package com.dordeno.vivacut.editor.controller;

import android.view.ViewGroup;

import com.dordeno.vivacut.editor.controller.base.EditorHost;

/**
 * View group host interface.
 */
public interface ViewGroupHost extends EditorHost {

    /**
     * Gets the container.
     *
     * @return the container
     */
    ViewGroup getContainer();
}
