/*
 * Callbacks the adapter uses for degree text, clicks and visibility rules.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

public interface OverlayListener {
    int getDegree();

    void onItemClick(OverlayItem item, int index);

    boolean isItemApplicable(OverlayItem item);

    boolean isUnlockRestricted();
}
