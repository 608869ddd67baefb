/*
 * Callbacks for a position change with a point, and seek-range changes.
 */
package com.dordeno.vivacut.editor.player;

import android.graphics.Point;

public interface PlayerCallback {
    void onPositionChanged(int value, Point point);

    void onSeekRangeChanged(int first, int second, boolean flag);
}
