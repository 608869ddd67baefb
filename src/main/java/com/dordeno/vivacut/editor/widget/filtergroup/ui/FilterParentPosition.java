/*
 * Pairs a filter group with a position; both private fields are set only by the constructor.
 */
package com.dordeno.vivacut.editor.widget.filtergroup.ui;

public class FilterParentPosition {
    private int position;
    private FilterParent parent;

    public FilterParentPosition(int position,
                                FilterParent parent) {
        this.position = position;
        this.parent = parent;
    }
}
