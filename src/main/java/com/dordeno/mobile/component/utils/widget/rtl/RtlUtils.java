package com.dordeno.mobile.component.utils.widget.rtl;

import android.text.TextUtils;
import android.view.View;
import java.util.Locale;

/** Whether the device's language is written right to left. */
public class RtlUtils {
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
