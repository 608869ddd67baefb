package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator;

import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.model.TimePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xiaoying.engine.clip.QKeyFrameTransformData;

/**
 * The motion path of the key frame stage being edited: the key frame positions in time order, and
 * the position the path gives at any time between them.
 */
public final class KeyFrameHelper {

    public static final Companion Companion = new Companion();

    private KeyFrameHelper() {
    }

    public static final class Companion {
        private final List<TimePoint> points = new ArrayList<>();

        private Companion() {
        }

        /**
         * Replaces the path with these key frame positions; null or empty clears it.
         */
        public void applyPoints(List<TimePoint> keyFramePoints) {
            points.clear();
            if (keyFramePoints != null) {
                points.addAll(keyFramePoints);
                Collections.sort(points, (a, b) -> Integer.compare(a.getTime(), b.getTime()));
            }
        }

        /**
         * The position at time, straight between the key frames around it and held before the
         * first and after the last; null without key frames.
         */
        public QKeyFrameTransformData.Value getValueAt(int time) {
            if (points.isEmpty()) {
                return null;
            }
            TimePoint before = points.get(0);
            TimePoint after = before;
            for (TimePoint point : points) {
                after = point;
                if (point.getTime() >= time) {
                    break;
                }
                before = point;
            }
            float ratio = 0f;
            if (after.getTime() > before.getTime()) {
                ratio = Math.max(0f, Math.min(1f, (time - before.getTime()) / (float) (after.getTime() - before.getTime())));
            }
            QKeyFrameTransformData.Value value = new QKeyFrameTransformData.Value();
            value.ts = time;
            value.x = Math.round(before.getX() + (after.getX() - before.getX()) * ratio);
            value.y = Math.round(before.getY() + (after.getY() - before.getY()) * ratio);
            return value;
        }
    }
}
