/*
 * Keeps a dragged position or range locked to nearby points while the user drags. A caller
 * supplies the candidate points with setSnapPoints and a scale with setScale that turns pixels
 * into the points' units. It then calls snapTo for a single position, or snapToWithBounds for a
 * whole range, on every move, passing the finger's movement since the last call. Snap state lives
 * in the fields between calls, so one drag must go through one instance in order, and reset ends
 * the drag. Each new snap triggers a short vibration.
 */
package com.dordeno.mobile.supertimeline.view;

import android.content.Context;
import android.os.Vibrator;

import com.dordeno.mobile.supertimeline.util.DisplayUtils;

import java.util.HashSet;

class SnapHelper {

    /**
     * Snap window in pixels (6 dp); small fractions of it also serve as the movement thresholds
     * for catching and releasing a point.
     */
    private final float snapDistance;

    /**
     * Filled by copying the caller's set, so later changes to that set do not affect snapping.
     */
    private HashSet<Long> snapPoints = new HashSet<>();

    private boolean snappingLeft;
    private boolean snappingRight;
    /**
     * The point currently held; it only matters while snappingLeft or snappingRight is set, and
     * that flag also records which way the drag was moving when it caught.
     */
    private long snapTarget;

    /**
     * True when the range's left edge caught snapTarget, false when its right edge did;
     * snapToWithBounds uses it both to judge release and to turn the target back into a left edge.
     */
    private boolean preferFirstPoint;

    /**
     * Multiplies snapDistance to give the window in point units; while it stays 0 the window has
     * zero width and no snap can start.
     */
    private float scale = 0;

    private Vibrator vibrator;

    SnapHelper(Context context) {
        this.snapDistance = DisplayUtils.dpToPx(context, 6);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    void setScale(float scale) {
        this.scale = scale;
    }

    void setSnapPoints(HashSet<Long> points) {
        snapPoints.clear();
        snapPoints.addAll(points);
    }

    /**
     * Returns the position to use for compareValue after a move of delta pixels. While not
     * snapping, a move larger than snapDistance/20 looks ahead in the move's direction for a point
     * within snapDistance*scale. While snapping, the held point is returned until the move
     * reverses or compareValue passes the point. startTime further limits candidates: moving right
     * they must be at or after it, moving left at or before it.
     */
    long snapTo(float delta, long compareValue, long startTime) {
        if (snappingLeft || snappingRight) {
            // Moves of snapDistance/10 or less never release, so small jitter cannot break a snap;
            // e.g. with snapDistance 18 px a release needs more than 1.8 px of movement, while
            // catching needs only 0.9 px.
            if (Math.abs(delta) > snapDistance / 10) {
                if (snappingRight) {
                    if (delta >= 0) {
                        // Still moving right: the point is held until the free position has gone
                        // past it, so the user must drag through the window to escape.
                        if (compareValue > snapTarget) {
                            snappingRight = false;
                        }
                    } else {
                        snappingRight = false;
                    }
                }
                if (snappingLeft) {
                    if (delta <= 0) {
                        if (compareValue < snapTarget) {
                            snappingLeft = false;
                        }
                    } else {
                        snappingLeft = false;
                    }
                }
            }
        } else {
            if (Math.abs(delta) > snapDistance / 20) {
                if (delta > 0) {
                    // Window ahead of compareValue; e.g. compareValue 1000, snapDistance 18 and
                    // scale 10 give right 1180, so a point from 1001 to 1180 that is also at or
                    // after startTime can catch.
                    final long right = (long) (compareValue + snapDistance * scale);
                    // HashSet order is unspecified, so the point taken is the first match the set
                    // yields, not necessarily the nearest.
                    for (Long point : snapPoints) {
                        if (point >= startTime && point <= right && point > compareValue) {
                            snapTarget = point;
                            snappingRight = true;
                            snappingLeft = false;
                            vibrate();
                            break;
                        }
                    }

                } else if (delta < 0) {
                    final long left = (long) (compareValue - snapDistance * scale);
                    for (Long point : snapPoints) {
                        if (point <= startTime && point >= left && point < compareValue) {
                            snapTarget = point;
                            snappingLeft = true;
                            snappingRight = false;
                            vibrate();
                            break;
                        }
                    }

                }
            }
        }
        // While snapping, the held point replaces the caller's value; otherwise the value passes
        // through unchanged.
        if (snappingLeft || snappingRight) {
            return snapTarget;
        }
        return compareValue;
    }

    /**
     * Works like snapTo, but for a range from compareLeft to compareRight that moves as a whole.
     * Either edge may catch a point, and the result is always the new left edge. The left edge's
     * candidates are limited by startTime and the right edge's by endTime, in the same way as in
     * snapTo.
     */
    long snapToWithBounds(float delta, long compareLeft, long compareRight, long startTime, long endTime) {
        System.currentTimeMillis();
        if (snappingLeft || snappingRight) {
            if (Math.abs(delta) > snapDistance / 10) {
                if (snappingRight) {
                    if (delta >= 0) {
                        // Release is judged by whichever edge caught the point, as recorded in
                        // preferFirstPoint.
                        if (preferFirstPoint && compareLeft > snapTarget || !preferFirstPoint && compareRight > snapTarget) {
                            snappingRight = false;
                        }
                    } else {
                        snappingRight = false;
                    }
                }
                if (snappingLeft) {
                    if (delta <= 0) {
                        if (preferFirstPoint && compareLeft < snapTarget || !preferFirstPoint && compareRight < snapTarget) {
                            snappingLeft = false;
                        }
                    } else {
                        snappingLeft = false;
                    }
                }
            }
        } else {
            if (Math.abs(delta) > snapDistance / 20) {
                if (delta > 0) {
                    final long rightLeft = (long) (compareLeft + snapDistance * scale);
                    final long rightRight = (long) (compareRight + snapDistance * scale);
                    long preferLeftSnapTarget = -1;
                    long preferRightSnapTarget = -1;
                    long preferLeftSnapTargetOffset = -1;
                    long preferRightSnapTargetOffset = -1;
                    // Unlike snapTo, this loop does not stop at a match, so each edge keeps the
                    // last match the set yields.
                    for (Long point : snapPoints) {
                        if (point >= startTime && point <= rightLeft && point > compareLeft) {
                            preferLeftSnapTarget = point;
                            preferLeftSnapTargetOffset = point - compareLeft;
                        }
                        if (point >= endTime && point <= rightRight && point > compareRight) {
                            preferRightSnapTarget = point;
                            preferRightSnapTargetOffset = point - compareRight;
                        }
                    }

                    if (preferLeftSnapTarget != -1 && preferRightSnapTarget == -1) {
                        preferFirstPoint = true;
                        snapTarget = preferLeftSnapTarget;
                    } else if (preferLeftSnapTarget == -1 && preferRightSnapTarget != -1) {
                        preferFirstPoint = false;
                        snapTarget = preferRightSnapTarget;
                    } else if (preferLeftSnapTarget != -1 && preferRightSnapTarget != -1) {
                        // The edge with the smaller distance wins, and a tie goes to the right
                        // edge; e.g. offsets 30 and 40 pick the left edge, while 40 and 40 pick
                        // the right.
                        if (Math.abs(preferLeftSnapTargetOffset) < Math.abs(preferRightSnapTargetOffset)) {
                            preferFirstPoint = true;
                            snapTarget = preferLeftSnapTarget;
                        } else {
                            preferFirstPoint = false;
                            snapTarget = preferRightSnapTarget;
                        }
                    } else {
                        // -1 marks that neither edge found a candidate, so no snap starts and both
                        // flags stay cleared.
                        snapTarget = -1;
                    }

                    if (snapTarget != -1) {
                        snappingRight = true;
                        snappingLeft = false;
                        vibrate();
                    }

                } else if (delta < 0) {
                    final long leftLeft = (long) (compareLeft - snapDistance * scale);
                    final long leftRight = (long) (compareRight - snapDistance * scale);

                    long preferLeftSnapTarget = -1;
                    long preferRightSnapTarget = -1;
                    long preferLeftSnapTargetOffset = -1;
                    long preferRightSnapTargetOffset = -1;
                    for (Long point : snapPoints) {
                        if (point <= startTime && point >= leftLeft && point < compareLeft) {
                            preferLeftSnapTarget = point;
                            preferLeftSnapTargetOffset = point - compareLeft;
                        }
                        if (point <= endTime && point >= leftRight && point < compareRight) {
                            preferRightSnapTarget = point;
                            preferRightSnapTargetOffset = point - compareRight;
                        }
                    }

                    if (preferLeftSnapTarget != -1 && preferRightSnapTarget == -1) {
                        preferFirstPoint = true;
                        snapTarget = preferLeftSnapTarget;
                    } else if (preferLeftSnapTarget == -1 && preferRightSnapTarget != -1) {
                        preferFirstPoint = false;
                        snapTarget = preferRightSnapTarget;
                    } else if (preferLeftSnapTarget != -1 && preferRightSnapTarget != -1) {
                        if (Math.abs(preferLeftSnapTargetOffset) < Math.abs(preferRightSnapTargetOffset)) {
                            preferFirstPoint = true;
                            snapTarget = preferLeftSnapTarget;
                        } else {
                            preferFirstPoint = false;
                            snapTarget = preferRightSnapTarget;
                        }
                    } else {
                        snapTarget = -1;
                    }

                    if (snapTarget != -1) {
                        snappingRight = false;
                        snappingLeft = true;
                        vibrate();
                    }
                }
            }
        }
        // With preferFirstPoint the left edge lands on the point itself; e.g. compareLeft 1000,
        // compareRight 1500 and a right-edge target of 1520 give 1020 instead.
        if (snappingLeft || snappingRight) {
            if(preferFirstPoint) {
                return compareLeft + (snapTarget - compareLeft);
            } else {
                // the right edge snapped; return the left edge that keeps the range's length
                return snapTarget - (compareRight - compareLeft);
            }
        }
        return compareLeft;
    }

    /**
     * A 15 ms pulse, only on devices that report a vibrator; any exception from the call, such as
     * a missing permission, is swallowed so feedback cannot interrupt the drag.
     */
    private void vibrate() {
        if (vibrator != null && vibrator.hasVibrator()) {
            try {
                vibrator.vibrate(15);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Clears the snap and the points but keeps scale, so setSnapPoints must be called again before
     * the next drag can snap.
     */
    void reset() {
        snappingLeft = false;
        snappingRight = false;
        snapPoints.clear();
    }
}
