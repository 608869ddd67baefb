package com.dordeno.mobile.component.utils.image;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/** Rounded corners (radius and margin in px) on the given corners. */
public class RoundCornerTransform extends RoundedCornersTransformation {
    public enum Corner {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    public RoundCornerTransform(int radius, int margin, Corner corner) {
        super(radius, margin, CornerType.valueOf(corner.name()));
    }
}
