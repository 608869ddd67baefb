package com.dordeno.mobile.component.utils.time;

import com.dordeno.mobile.component.utils.LanguageUtils;
import java.util.Locale;
import java.util.TimeZone;

/** The device's time zone and language, as the server's requests take them. */
public class TimeUtils {
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getTimezoneId() {
        return getTimeZone();
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCurrentTime() {
        return LanguageUtils.getLanguage();
    }
}
