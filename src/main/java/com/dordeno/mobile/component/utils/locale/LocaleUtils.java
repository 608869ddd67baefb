package com.dordeno.mobile.component.utils.locale;

import com.dordeno.mobile.component.utils.LanguageUtils;

/** The device's language, as {@link LanguageUtils}. */
public class LocaleUtils {
    public static String getLanguage() {
        return LanguageUtils.getLanguage();
    }
}
