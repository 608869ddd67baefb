/*
 * Renders one frame of an animated-frame template at a given time, rotation and scale through the
 * shared engine, and returns a mutable RGB_565 copy, or null when the template info or the render
 * is missing.
 */
package com.dordeno.vivacut.editor.timeline;

import android.graphics.Bitmap;

import com.dordeno.xiaoying.sdk.utils.EngineUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.AnimatedFrameUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder;

import xiaoying.engine.base.QStyle;
import xiaoying.utils.QSize;

public class AnimatedFrameRenderer {
    public static Bitmap renderFrame(String path, float angle, float scale, int mTime) {
        // The info is read at a fixed 480x480 size, and only its duration is used below; a null
        // result means no frame can be made.
        QStyle.QAnimatedFrameTemplateInfo animatedFrameInfo = EngineUtils.getAnimatedFrameInfo(EngineHolder.getInstance().getEngine(), path, new QSize(480, 480));
        if (animatedFrameInfo == null) {
            return null;
        }
        int time = mTime;
        // Wraps the time into one loop, e.g. 2500 with a 1000 duration gives 500; a zero duration
        // throws, is caught, and leaves the raw time.
        try {
            time = mTime % animatedFrameInfo.duration;
        } catch (ArithmeticException e) {

        }
        Bitmap bitmap = AnimatedFrameUtils.renderAnimatedFrame(path, time, angle, scale, EngineHolder.getInstance().getEngine());

        Bitmap temp = null;
        if (bitmap != null) {
            // The rendered bitmap is converted to a mutable RGB_565 copy, which is what callers
            // receive.
            temp = bitmap.copy(Bitmap.Config.RGB_565, true);
        }
        return temp;
    }
}
