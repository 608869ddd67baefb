/*
 * Adds a getFromType query to the EditorHost contract.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.editor.controller.base.EditorHost;

public interface FromTypeProvider extends EditorHost {
    int getFromType();
}
