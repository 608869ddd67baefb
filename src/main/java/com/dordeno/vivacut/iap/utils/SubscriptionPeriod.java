/*
 * Maps a product id to a period label by substring, testing "weekly", "monthly", "yearly" and
 * "one_time_purchase" in that order; the last maps to "forever". Null or unmatched ids give an
 * empty string.
 */
package com.dordeno.vivacut.iap.utils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SubscriptionPeriod {
    public static final Companion companion = new Companion(null);

    /**
     * Static entry point that delegates to the companion's resolvePeriod.
     */
    public static final String getPeriod(String str) {
        return companion.resolvePeriod(str);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String resolvePeriod(String str) {
            if (str != null) {
                CharSequence charSequence = str;
                // Matching is case-sensitive and the first hit wins. For example,
                // "yearly_pro_64.99" gives "yearly", and an id containing both "monthly" and
                // "yearly" gives "monthly".
                return kotlin.text.StringsKt.contains(charSequence, (CharSequence) "weekly", false) ? "weekly" : kotlin.text.StringsKt.contains(charSequence, (CharSequence) "monthly", false) ? "monthly" : kotlin.text.StringsKt.contains(charSequence, (CharSequence) "yearly", false) ? "yearly" : kotlin.text.StringsKt.contains(charSequence, (CharSequence) "one_time_purchase", false) ? "forever" : "";
            }
            return "";
        }
    }
}
