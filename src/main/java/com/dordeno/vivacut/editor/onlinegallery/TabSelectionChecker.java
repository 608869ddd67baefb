/*
 * Reports whether a tab position is selected by comparing it with GreenScreenFragment's
 * selectedIndex.
 */
package com.dordeno.vivacut.editor.onlinegallery;

class TabSelectionChecker implements PositionFilter {
    private final GreenScreenFragment fragment;

    public TabSelectionChecker(GreenScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isSelected(int pos) {
        return fragment.isSelectedPosition(pos);
    }
}
