/*
 * Checks KeyFrameHelper's path lookup, whose state sits on the companion: points set with
 * applyPoints are read back by time, with x running from 100 at 0 ms to 300 at 2000 ms.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.model.TimePoint;

import org.junit.Test;

import java.util.Arrays;

import xiaoying.engine.clip.QKeyFrameTransformData;

/** The motion path between key frames that the key frame animator previews. */
public class KeyFrameHelperTest {

    @Test
    public void positionFollowsThePathBetweenKeyFrames() {
        // The points are given out of time order, yet the reads below follow the time order.
        KeyFrameHelper.Companion.applyPoints(Arrays.asList(new TimePoint(300f, 100f, 2000), new TimePoint(100f, 100f, 0)));
        QKeyFrameTransformData.Value middle = KeyFrameHelper.Companion.getValueAt(500);
        // Linear: 100 + (300 - 100) * 500 / 2000 = 150.
        assertEquals(150, middle.x);
        assertEquals(100, middle.y);
        // Times before the first point or after the last give that end point's value.
        assertEquals(100, KeyFrameHelper.Companion.getValueAt(-10).x);
        assertEquals(300, KeyFrameHelper.Companion.getValueAt(5000).x);
        // After null clears the path, the lookup returns null.
        KeyFrameHelper.Companion.applyPoints(null);
        assertNull(KeyFrameHelper.Companion.getValueAt(500));
    }
}
