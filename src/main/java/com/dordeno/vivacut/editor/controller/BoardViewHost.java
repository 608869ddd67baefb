package com.dordeno.vivacut.editor.controller;

import android.view.ViewGroup;

import com.dordeno.vivacut.editor.controller.base.EditorHost;

/**
 * Repeats getFromType from FromTypeProvider, so a single implementation serves both interfaces.
 */
public interface BoardViewHost extends EditorHost {
    /**
     * @return Container
     */
    ViewGroup getBoardContainer();

    /**
     * set visible
     *
     * @param visible true visible
     */
    void setVisible(boolean visible);

    /**
     * @return enter editor type
     */
    int getFromType();
}
