/*
 * Maps a Locale to one of the engine's language ids; a null locale and any unlisted language give
 * 0x0409.
 */
package com.dordeno.xiaoying.sdk.language;

import java.util.Locale;

/** The engine's language ids: 0x0409 English, 0x0804 simplified Chinese, 0x0404 traditional, ... */
public class LanguageUtils {
    public static int getLanguageId(Locale locale) {
        if (locale == null) {
            return 0x0409;
        }
        switch (locale.getLanguage()) {
            case "zh":
                // Only the TW and HK countries give 0x0404; zh with any other country or none
                // gives 0x0804.
                return "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) ? 0x0404 : 0x0804;
            case "ja":
                return 0x0411;
            case "ko":
                return 0x0412;
            default:
                return 0x0409;
        }
    }
}
