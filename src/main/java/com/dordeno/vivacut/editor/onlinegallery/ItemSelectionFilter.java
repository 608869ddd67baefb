/*
 * Lets callers decide, per adapter position, whether an item may be selected.
 */
package com.dordeno.vivacut.editor.onlinegallery;

public interface ItemSelectionFilter {
    boolean isSelectable(int position);
}
