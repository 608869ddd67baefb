package com.dordeno.vivacut.editor.onlinegallery;

/**
 * Tells whether the list item at a given position is the selected one.
 */
public interface PositionFilter {
    boolean isSelected(int position);
}
