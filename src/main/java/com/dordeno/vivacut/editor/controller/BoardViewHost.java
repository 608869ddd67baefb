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
    /** The title bar's container. */
    ViewGroup getContainer2();

    default ViewGroup getBoardContainer() {
        return getContainer2();
    }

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

    /** The title bar's back: leaves the editor, asking first when the project came from a template. */
    void onBackAction(boolean fromTemplate);
}
