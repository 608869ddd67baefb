package com.dordeno.mobile.component.utils.widget.rtl;

/** Right-to-left layout, as {@link RtlUtils}. */
public class RtlHelper {
    public static boolean isRtl() {
        return RtlUtils.isRtl();
    }
}
