package com.dordeno.vivacut.iap.home.section;

import java.util.List;

/**
 * The basic and premium plans compared, one feature a row. A feature without texts is a check
 * mark for premium only.
 */
public class FeatureSection extends HomeSection<List<FeatureSection.FeatureItem>> {

    public static class FeatureItem {
        public final String name;
        public final String basic;
        public final String premium;

        public FeatureItem(String name) {
            this(name, null, null);
        }

        public FeatureItem(String name, String basic, String premium) {
            this.name = name;
            this.basic = basic;
            this.premium = premium;
        }
    }
}
