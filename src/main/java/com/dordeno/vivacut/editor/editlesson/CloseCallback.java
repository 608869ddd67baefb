/*
 * Lets a host handle the lesson close button instead of the fragment hiding itself.
 */
package com.dordeno.vivacut.editor.editlesson;

public interface CloseCallback {

    void onCloseClicked();

}
