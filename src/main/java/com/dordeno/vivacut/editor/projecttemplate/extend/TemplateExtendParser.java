/*
 * Reads values from the videoParams object in a template's extend JSON string, and the static
 * methods forward to Companion. Malformed JSON or a missing videoParams yields null for the
 * duration text and 0 for the scene counts.
 */
package com.dordeno.vivacut.editor.projecttemplate.extend;

import com.dordeno.mobile.component.utils.TimeFormatUtils;

import org.json.JSONObject;

public final class TemplateExtendParser {

    public static final Companion Companion = new Companion();

    public static String getDurationText(String extend) {
        return Companion.getDurationText(extend);
    }

    public static int getMinScenes(String extend) {
        return Companion.getMinScenes(extend);
    }

    public static int getMaxScenes(String extend) {
        return Companion.getMaxScenes(extend);
    }

    public final static class Companion {

        private Companion() {

        }

        public final String getDurationText(String extend) {
            try {
                int duration = new JSONObject(extend).getJSONObject("videoParams").optInt("duration");
                // The duration is in milliseconds and truncated to whole seconds, so 15500 becomes
                // 15. A missing or zero value gives null instead of a zero-length label.
                if (duration == 0) {
                    return null;
                } else {
                    return TimeFormatUtils.formatDuration(duration / 1000);
                }
            } catch (Exception e) {
                return null;
            }
        }

        public final int getMinScenes(String extend) {
            try {
                // optInt returns 0 when minScenes is absent, the same value a parse failure
                // returns, so callers can't tell the two cases apart.
                return new JSONObject(extend).getJSONObject("videoParams").optInt("minScenes");
            } catch (Exception e) {
                return 0;
            }
        }

        public final int getMaxScenes(String extend) {
            try {
                return new JSONObject(extend).getJSONObject("videoParams").optInt("maxScenes");
            } catch (Exception e) {
                return 0;
            }
        }
    }
}
