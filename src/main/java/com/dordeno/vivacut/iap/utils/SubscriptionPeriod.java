package com.dordeno.vivacut.iap.utils;

import e.e.b.g_2;

public final class SubscriptionPeriod {
    public static final Companion companion = new Companion(null);

    public static final String getPeriod(String str) {
        return companion.resolvePeriod(str);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        public final String resolvePeriod(String str) {
            if (str != null) {
                CharSequence charSequence = str;
                return e.k.f_2.a(charSequence, (CharSequence) "weekly", false, 2, (Object) null) ? "weekly" : e.k.f_2.a(charSequence, (CharSequence) "monthly", false, 2, (Object) null) ? "monthly" : e.k.f_2.a(charSequence, (CharSequence) "yearly", false, 2, (Object) null) ? "yearly" : e.k.f_2.a(charSequence, (CharSequence) "one_time_purchase", false, 2, (Object) null) ? "forever" : "";
            }
            return "";
        }
    }
}
