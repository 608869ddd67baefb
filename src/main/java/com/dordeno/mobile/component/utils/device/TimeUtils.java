package com.dordeno.mobile.component.utils.device;

import com.dordeno.mobile.component.utils.LanguageUtils;

/** The device's language, as {@link LanguageUtils}. */
public class TimeUtils {
    public static String getLanguage() {
        return LanguageUtils.getLanguage();
    }
}
