package com.dordeno.xiaoying.sdk.utils.keyframe;

/** Turns a subtitle's placeholder text into what is shown; plain text stays as it is. */
public class TextTranslator {
    /** Placeholders a template text may hold. */
    private static final String DATE = "%date%";
    private static final String TIME = "%time%";

    public String translate(String text) {
        if (text == null) {
            return "";
        }
        java.util.Date now = new java.util.Date();
        return text.replace(DATE, java.text.DateFormat.getDateInstance().format(now))
                .replace(TIME, java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(now));
    }
}
