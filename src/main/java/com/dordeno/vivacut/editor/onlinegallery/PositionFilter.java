package com.dordeno.vivacut.editor.onlinegallery;

/**
 * Decides whether the list item at a given position may be selected.
 */
public interface PositionFilter {
    boolean isSelectable(int position);
}
