/*
 * Marker interface bounding the model type a BaseEditorController can hold via setModel.
 */
package com.dordeno.vivacut.editor.controller.base;

public interface EditorModel {

}
