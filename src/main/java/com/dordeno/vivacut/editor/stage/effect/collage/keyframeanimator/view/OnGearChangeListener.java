package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view;

/**
 * What a GearView reports while it is turned. state: 0 when a turn starts, 2 while it moves, 1
 * when it ends.
 */
public interface OnGearChangeListener {

    /** Clamps degree to the allowed range; true when it was clamped. */
    boolean checkBoundary(float degree);

    void onGearChanged(int state, float value, float tempDegree);

    /** True when the gear may turn no further in that direction. */
    boolean isReachLimit(float tempDegree, boolean isToLeft);
}
