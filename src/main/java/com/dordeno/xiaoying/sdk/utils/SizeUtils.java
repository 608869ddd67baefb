package com.dordeno.xiaoying.sdk.utils;

/** Fitting a stream size into a view. */
public class SizeUtils {
    /** The largest size of the stream's aspect that fits in the container. */
    public static VeMSize getFitInSize(VeMSize stream, VeMSize container) {
        if (stream == null || container == null || stream.width <= 0 || stream.height <= 0) {
            return container == null ? null : new VeMSize(container.width, container.height);
        }
        float scale = Math.min(container.width / (float) stream.width, container.height / (float) stream.height);
        return new VeMSize(Math.round(stream.width * scale), Math.round(stream.height * scale));
    }

    public static VeMSize fitSize(VeMSize stream, VeMSize container) {
        return getFitInSize(stream, container);
    }

    /** The stream fitted into the container, kept inside the screen. */
    public static VeMSize calcDisplaySize(VeMSize stream, VeMSize container, VeMSize screen) {
        VeMSize fit = getFitInSize(stream, container);
        return fit == null || screen == null ? fit : getFitInSize(fit, new VeMSize(Math.min(fit.width, screen.width), Math.min(fit.height, screen.height)));
    }

    public static VeMSize getRealSurfaceSize(VeMSize fit, VeMSize screen, VeMSize container) {
        return calcDisplaySize(fit, container, screen);
    }

    public static VeMSize adjustSurfaceSize(VeMSize fit, VeMSize screen, VeMSize container) {
        return calcDisplaySize(fit, container, screen);
    }
}
