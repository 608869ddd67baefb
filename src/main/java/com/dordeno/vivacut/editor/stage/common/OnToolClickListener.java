/*
 * Receives the position and ToolItem of a tapped tool from CommonToolAdapter.
 */
package com.dordeno.vivacut.editor.stage.common;

public interface OnToolClickListener {
    void onToolClick(int pos, ToolItem toolItem);
}
