package com.dordeno.mobile.component.utils;

import java.util.Locale;

/** The device's language, such as "en" or "zh_CN" (language, then country when there is one). */
public class LanguageUtils {
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }
}
