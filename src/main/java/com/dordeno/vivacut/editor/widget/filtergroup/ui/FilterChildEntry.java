/*
 * Bundles a filter child with its group position, child position and holder; all four fields are
 * private and set only by the constructor.
 */
package com.dordeno.vivacut.editor.widget.filtergroup.ui;

public class FilterChildEntry {
    private int groupPosition;
    private int childPosition;
    private FilterChild child;
    private ExpandableChildHolder holder;

    public FilterChildEntry(int groupPosition,
                            int childPosition,
                            FilterChild child,
                            ExpandableChildHolder holder) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.child = child;
        this.holder = holder;
    }
}
