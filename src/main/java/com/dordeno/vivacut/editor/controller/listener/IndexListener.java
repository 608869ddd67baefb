/*
 * Single-method callback that receives a new index as an int.
 */
package com.dordeno.vivacut.editor.controller.listener;

public interface IndexListener {
    void onIndexChanged(int index);
}
