package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that sets an overlay's degree (how opaque it is, 0 to 100) from a seek bar.
 */
public interface ProgressEditAction {

    int getProgress();

    /**
     * Whether the overlay's preview on the player follows the new degree.
     */
    boolean shouldUpdateOverlay();
}
